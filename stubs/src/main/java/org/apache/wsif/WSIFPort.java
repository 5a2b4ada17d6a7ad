/* Plain stand-in for Apache WSIF's WSIFPort (see README, "Stand-ins"): only the members WSDLProfile calls. */
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPOperation;

/**
 * A SOAP port of a WSDL service: its address and binding.
 */
public class WSIFPort {

    private final Definition definition;

    private final Port port;

    WSIFPort(Definition definition, Port port) {
        this.definition = definition;
        this.port = port;
    }

    /**
     * @return the operation of the port's binding with the names given (null input and output names: any)
     */
    public WSIFOperation createOperation(String name, String inputName, String outputName) throws WSIFException {
        final BindingOperation operation = port.getBinding().getBindingOperation(name, inputName, outputName);
        if (operation == null) {
            throw new WSIFException("Port " + port.getName() + " has no operation " + name);
        }
        return new WSIFOperation(definition, operation.getOperation(), address(),
                soapAction(operation.getExtensibilityElements().iterator()));
    }

    private String address() throws WSIFException {
        for (Iterator<?> elements = port.getExtensibilityElements().iterator(); elements.hasNext();) {
            final Object element = elements.next();
            if (element instanceof SOAPAddress) {
                return ((SOAPAddress) element).getLocationURI();
            }
        }
        throw new WSIFException("Port " + port.getName() + " has no SOAP address");
    }

    private static String soapAction(Iterator<?> elements) {
        while (elements.hasNext()) {
            final Object element = elements.next();
            if (element instanceof SOAPOperation) {
                return ((SOAPOperation) element).getSoapActionURI();
            }
        }
        return null;
    }
}
