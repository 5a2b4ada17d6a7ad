package com.oblatro.bankfusion.subsystem.webservice.registry;

import com.oblatro.bankfusion.subsystem.webservice.registry.util.BFJAXRValueObject;

import java.util.List;

import javax.xml.registry.JAXRException;

/**
 * A registry (UDDI, through JAXR) the web services are published to.
 */
public interface IWebServiceRegistry {

    /**
     * Connects to the registry.
     */
    void initRegistry() throws JAXRException;

    /**
     * @param services the BFJAXRValueObject of each service
     * @return true if all were published
     */
    boolean publishService(List services);

    /**
     * @return true if the service of that name was removed
     */
    boolean unpublishService(BFJAXRValueObject service);

    /**
     * @return the address published for the service of that name, null if none is published
     */
    Object findWSDLLocation(BFJAXRValueObject service);
}
