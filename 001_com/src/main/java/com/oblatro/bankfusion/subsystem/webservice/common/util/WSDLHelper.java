package com.oblatro.bankfusion.subsystem.webservice.common.util;

import com.fennomex.bankfusion.utils.Tracer;

import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

/**
 * Reads a WSDL document (wsdl4j) and tells the address and port type of its services.
 */
public class WSDLHelper {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private Definition definition;

    /**
     * @param url where the WSDL document is
     */
    public void readWSDL(String url) throws WSDLException {
        final WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        definition = reader.readWSDL(url);
    }

    /**
     * @return the SOAP address of the service's first port, null if it has none
     */
    public String getEndPointURL(String serviceName) {
        for (Iterator elements = port(serviceName).getExtensibilityElements().iterator(); elements.hasNext();) {
            final Object element = elements.next();
            if (element instanceof SOAPAddress) {
                return ((SOAPAddress) element).getLocationURI();
            }
        }
        return null;
    }

    /**
     * @return the port type of the service's first port
     */
    public PortType getPortType(String serviceName) {
        return port(serviceName).getBinding().getPortType();
    }

    public String getTargetNameSpace() {
        return definition.getTargetNamespace();
    }

    private Port port(String serviceName) {
        final Service service = definition.getService(new QName(definition.getTargetNamespace(), serviceName));
        return (Port) service.getPorts().values().iterator().next();
    }
}
