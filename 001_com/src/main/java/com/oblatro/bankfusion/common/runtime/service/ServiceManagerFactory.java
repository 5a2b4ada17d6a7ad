/*
 * Holds one factory and one ServiceManager, both made when the class is initialised, so
 * getInstance and getServiceManager return those same two objects to every caller.
 */
package com.oblatro.bankfusion.common.runtime.service;

import com.fennomex.bankfusion.servercommon.services.IServiceManager;

/**
 * Gives the server's one ServiceManager.
 */
public class ServiceManagerFactory {

    private static final ServiceManagerFactory INSTANCE = new ServiceManagerFactory();

    private static final IServiceManager SERVICE_MANAGER = new ServiceManager();

    protected ServiceManagerFactory() {
    }

    public static ServiceManagerFactory getInstance() {
        return INSTANCE;
    }

    public IServiceManager getServiceManager() {
        return SERVICE_MANAGER;
    }
}
