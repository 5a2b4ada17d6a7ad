/* Plain stand-in for Apache WSIF's WSIFServiceFactory (see README, "Stand-ins"): only the members WSDLProfile calls. */
package org.apache.wsif;

import javax.wsdl.Definition;
import javax.wsdl.PortType;
import javax.wsdl.Service;

/**
 * Hands out the service of a read WSDL for one of its port types.
 */
public class WSIFServiceFactory {

    public static WSIFServiceFactory newInstance() {
        return new WSIFServiceFactory();
    }

    public WSIFService getService(Definition definition, Service service, PortType portType) throws WSIFException {
        return new WSIFService(definition, service, portType);
    }
}
