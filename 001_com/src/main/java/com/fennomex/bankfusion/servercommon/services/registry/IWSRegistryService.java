package com.fennomex.bankfusion.servercommon.services.registry;

import com.oblatro.bankfusion.subsystem.webservice.registry.impl.WebServiceRegistryFactory;

/**
 * The service ("WSRegistryService") that connects the server to a web service registry.
 */
public interface IWSRegistryService {

    /**
     * @return the class of the registry adapter (WSRegistry.class), "" if no registry is used
     */
    String getWebServiceRegistryClass();

    /**
     * @return the factory of the registry adapters
     */
    WebServiceRegistryFactory getWebServiceRegisteryFactory();
}
