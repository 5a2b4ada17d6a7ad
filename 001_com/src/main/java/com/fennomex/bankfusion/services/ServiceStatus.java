package com.fennomex.bankfusion.services;

/**
 * The states of a service.
 */
public enum ServiceStatus {
    STARTING, RUNNING, PAUSED, STOPPING, STOPPED
}
