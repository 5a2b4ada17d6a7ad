package com.fennomex.support.tools.pma;

/**
 * The configuration of the process model analyser, passed to the artefact service.
 */
public class ConfigurationProperties {
}
