/*
 * Logs, at trace level only, the revision string that each class passes from its static
 * initializer as it loads.
 */
package com.fennomex.bankfusion.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Records the revisions of the loaded classes, for diagnosis.
 */
public final class Tracer {

    private static final transient Log logger = LogFactory.getLog(Tracer.class.getName());

    private Tracer() {
    }

    public static void register(String revision) {
        // The check skips building the message string when tracing is off.
        if (logger.isTraceEnabled()) {
            logger.trace("Loaded " + revision);
        }
    }
}
