/*
 * Keeps the older factory name working by subclassing the newer factory and handing out one shared
 * instance built when the class loads.
 */
package com.fennomex.bankfusion.servercommon.services;

/**
 * The older name of {@link com.oblatro.bankfusion.common.runtime.service.ServiceManagerFactory}.
 */
public class ServiceManagerFactory extends com.oblatro.bankfusion.common.runtime.service.ServiceManagerFactory {

    /**
     * Built eagerly, so getInstance needs no locking and returns the same object on every call.
     */
    private static final ServiceManagerFactory INSTANCE = new ServiceManagerFactory();

    protected ServiceManagerFactory() {
    }

    public static ServiceManagerFactory getInstance() {
        return INSTANCE;
    }
}
