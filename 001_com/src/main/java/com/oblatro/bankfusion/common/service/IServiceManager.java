package com.oblatro.bankfusion.common.service;

/**
 * Finds the running services by name.
 */
public interface IServiceManager {

    /**
     * @return the service
     * @throws com.oblatro.bankfusion.common.exception.BankFusionException if no service has the name
     */
    Object getServiceForName(String serviceName);
}
