/* Plain stand-in for Apache WSIF's WSIFOperation (see README, "Stand-ins"): only the members WSDLProfile calls. */
package org.apache.wsif;

import java.util.Iterator;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.wsif.util.WSIFUtils;

/**
 * One operation of a SOAP port, called as document/literal SOAP 1.1 through the Axis2 client. A wrapped message
 * (see {@link WSIFUtils#getWrappedDocLiteralPart}) is sent as its wrapper element holding one element per part;
 * any other message as the element of its first part. The response's parts are the texts of its elements.
 */
public class WSIFOperation {

    private static ConfigurationContext configurationContext;

    private final Definition definition;

    private final Operation operation;

    private final String address;

    private final String soapAction;

    WSIFOperation(Definition definition, Operation operation, String address, String soapAction) {
        this.definition = definition;
        this.operation = operation;
        this.address = address;
        this.soapAction = soapAction;
    }

    public WSIFMessage createInputMessage() {
        return new WSIFMessage();
    }

    public WSIFMessage createOutputMessage() {
        return new WSIFMessage();
    }

    public WSIFMessage createFaultMessage() {
        return new WSIFMessage();
    }

    /**
     * Sends the input and puts the response's parts into the output message; a SOAP fault fails the call.
     *
     * @return true (a fault is thrown as a WSIFException)
     */
    public boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault)
            throws WSIFException {
        final ServiceClient client = client();
        try {
            final OMElement response = client.sendReceive(payload(input));
            final List parts = operation.getOutput().getMessage().getOrderedParts(null);
            final Part wrapper = WSIFUtils.getWrappedDocLiteralPart(parts, operation.getName() + "Response");
            if (wrapper == null) {
                // Output parts are set to the plain text of the response elements, unlike WSIF,
                // which turns each part into a Java object of the type its WSDL part names.
                output.setObjectPart(((Part) parts.get(0)).getName(), response.getText());
            } else {
                for (Object part : WSIFUtils.unWrapPart(wrapper, definition)) {
                    final String name = ((Part) part).getElementName().getLocalPart();
                    for (Iterator<?> i = response.getChildElements(); i.hasNext();) {
                        final OMElement element = (OMElement) i.next();
                        if (element.getLocalName().equals(name)) {
                            output.setObjectPart(((Part) part).getName(), element.getText());
                        }
                    }
                }
            }
            return true;
        } catch (AxisFault axisFault) {
            throw new WSIFException("Call of " + operation.getName() + " at " + address + " failed: "
                    + axisFault.getMessage(), axisFault);
        } finally {
            cleanUp(client);
        }
    }

    /** Sends the input and waits until the service has taken it. */
    public void executeInputOnlyOperation(WSIFMessage input) throws WSIFException {
        final ServiceClient client = client();
        try {
            client.sendRobust(payload(input));
        } catch (AxisFault fault) {
            throw new WSIFException("Call of " + operation.getName() + " at " + address + " failed: "
                    + fault.getMessage(), fault);
        } finally {
            cleanUp(client);
        }
    }

    private OMElement payload(WSIFMessage input) throws WSIFException {
        final OMFactory factory = OMAbstractFactory.getOMFactory();
        final Message message = operation.getInput().getMessage();
        final List parts = message.getOrderedParts(null);
        final Part wrapper = WSIFUtils.getWrappedDocLiteralPart(parts, operation.getName());
        if (wrapper == null) {
            final Part part = (Part) parts.get(0);
            return element(factory, part.getElementName() != null ? part.getElementName() : new QName(part.getName()),
                    input.getObjectPart(part.getName()));
        }
        final OMElement body = element(factory, wrapper.getElementName(), null);
        for (Object part : WSIFUtils.unWrapPart(wrapper, definition)) {
            final Object value = input.getObjectPart(((Part) part).getName());
            if (value != null) {
                body.addChild(element(factory, ((Part) part).getElementName(), value));
            }
        }
        return body;
    }

    private static OMElement element(OMFactory factory, QName name, Object value) {
        final OMElement element = factory.createOMElement(name.getLocalPart(), name.getNamespaceURI().length() == 0
                ? null : factory.createOMNamespace(name.getNamespaceURI(), "ns"));
        if (value != null) {
            element.setText(value.toString());
        }
        return element;
    }

    private ServiceClient client() throws WSIFException {
        try {
            synchronized (WSIFOperation.class) {
                if (configurationContext == null) {
                    configurationContext = ConfigurationContextFactory.createConfigurationContextFromFileSystem(null,
                            null);
                }
            }
            final ServiceClient client = new ServiceClient(configurationContext, null);
            final Options options = client.getOptions();
            options.setTo(new EndpointReference(address));
            if (soapAction != null && soapAction.length() > 0) {
                options.setAction(soapAction);
            }
            return client;
        } catch (AxisFault fault) {
            throw new WSIFException("No Axis2 client for " + address, fault);
        }
    }

    private static void cleanUp(ServiceClient client) {
        try {
            client.cleanupTransport();
            client.cleanup();
        } catch (AxisFault fault) {
            // the call's outcome stands
        }
    }
}
