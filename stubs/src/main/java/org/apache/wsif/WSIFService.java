/* Plain stand-in for Apache WSIF's WSIFService (see README, "Stand-ins"): only the members WSDLProfile calls. */
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;

/**
 * A WSDL service seen through one port type: its ports whose binding is of that port type.
 */
public class WSIFService {

    private final Definition definition;

    private final Service service;

    private final PortType portType;

    WSIFService(Definition definition, Service service, PortType portType) {
        this.definition = definition;
        this.service = service;
        this.portType = portType;
    }

    /** @return the first port of the service bound to the port type */
    public WSIFPort getPort() throws WSIFException {
        for (Iterator<?> ports = service.getPorts().values().iterator(); ports.hasNext();) {
            final Port port = (Port) ports.next();
            if (port.getBinding() != null && port.getBinding().getPortType() != null
                    && portType.getQName().equals(port.getBinding().getPortType().getQName())) {
                return new WSIFPort(definition, port);
            }
        }
        throw new WSIFException("Service " + service.getQName() + " has no port of type " + portType.getQName());
    }

    public WSIFPort getPort(String name) throws WSIFException {
        final Port port = service.getPort(name);
        if (port == null) {
            throw new WSIFException("Service " + service.getQName() + " has no port " + name);
        }
        return new WSIFPort(definition, port);
    }
}
