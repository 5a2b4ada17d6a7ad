/*
 * Base Axis2 in-out receiver for the security web services. invokeBusinessLogic checks the
 * caller's address with IPTrafficRestrictor and asks the subclass for a response body element.
 * ResponseBuilder then wraps that element into a default SOAP envelope sent over the http
 * transport. Any throwable that is not an AxisFault becomes one. The other helpers let subclasses
 * fetch the header, search elements by local name, turn an element's children into a name-to-text
 * map, and build ns1-prefixed response elements.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.WSImplementationFacotry;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.IPTrafficRestrictor;

import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMException;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.impl.llom.OMNamespaceImpl;
import org.apache.axiom.om.impl.llom.util.AXIOMUtil;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.TransportOutDescription;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;

public abstract class SecurityAxisMessageReceiver extends AbstractInOutMessageReceiver {

	private static final String RESPONSE_NAMESPACE_URI = "http://security.webservices.product.example";

	private static final String TARGET_NAMESPACE_URI = RESPONSE_NAMESPACE_URI + "/target";

	/**
	 * Subclasses read this at call time, and setWSImplementationFactory can replace it.
	 */
	protected WSImplementationFacotry implementationFacotry;

	public SecurityAxisMessageReceiver(WSImplementationFacotry implementationFacotry) {
		this.implementationFacotry = implementationFacotry;
	}

	protected abstract OMElement createResponseBodyElement(MessageContext inMessage, MessageContext outMessage)
			throws Throwable;

	protected class ResponseBuilder {

		private final MessageContext inMessage;

		private final MessageContext outMessage;

		private OMElement bodyElement = null;

		public ResponseBuilder(MessageContext inMessage, MessageContext outMessage) {
			this.inMessage = inMessage;
			this.outMessage = outMessage;
		}

		public void setBodyElement(OMElement bodyElement) {
			this.bodyElement = bodyElement;
		}

		/**
		 * setBodyElement should be called first, because the stored element (null by default) is
		 * added to the body as is.
		 */
		public SOAPEnvelope buildEnvelope() throws AxisFault {
			SOAPFactory soapFactory = getSOAPFactory(this.inMessage);
			setOutTransport();
			SOAPEnvelope soapEnvelope = soapFactory.getDefaultEnvelope();
			soapEnvelope.getBody().addChild(this.bodyElement);
			return soapEnvelope;
		}

		private void setOutTransport() throws AxisFault {
			AxisConfiguration axisConfiguration = this.inMessage.getConfigurationContext().getAxisConfiguration();
			// Always uses the transport registered as "http" in the configuration; the incoming
			// message is not consulted for this.
			TransportOutDescription outDescription = axisConfiguration.getTransportOut("http");
			this.outMessage.setTransportOut(outDescription);
		}
	}

	public void invokeBusinessLogic(MessageContext inMessage, MessageContext outMessage) throws AxisFault {
		try {
			String clientIpAddress = (String) inMessage.getProperty(MessageContext.REMOTE_ADDR);
			// Runs before any subclass work; if it throws, no response body is built.
			IPTrafficRestrictor.checkIPTraffic(clientIpAddress);
			OMElement returnValue = createResponseBodyElement(inMessage, outMessage);
			ResponseBuilder responseBuilder = new ResponseBuilder(inMessage, outMessage);
			responseBuilder.setBodyElement(returnValue);
			outMessage.setEnvelope(responseBuilder.buildEnvelope());

		} catch (AxisFault axisFault) {

			// Rethrown as is, so fault messages from subclasses reach the client unchanged.
			throw axisFault;
		} catch (Throwable t) {

			throw AxisFault.makeFault(t);
		}
	}

	protected String getHeaderNamespace() {

		return TARGET_NAMESPACE_URI;
	}

	protected OMElement getArgument(MessageContext messageContext, String namespaceURI, String name)
			throws AxisFault, OMException {

		// Looks only at direct children of the header and matches namespace and local name; QName
		// equality ignores the "secureNs" prefix.
		return getSoapHeader(messageContext).getFirstChildWithName(new QName(namespaceURI, name, "secureNs"));

	}

	protected String getStringArgument(MessageContext messageContext, String namespaceURI, String name)
			throws AxisFault, OMException {

		OMElement firstChild = getArgument(messageContext, namespaceURI, name);

		if (firstChild == null) {

			// An absent element gives "", so callers cannot tell it apart from an empty element.
			return "";
		} else {

			return firstChild.getText();
		}
	}

	protected SOAPHeader getSoapHeader(MessageContext messageContext) throws AxisFault {

		SOAPHeader soapHeader = messageContext.getEnvelope().getHeader();

		if (soapHeader == null) {

			throw new AxisFault("BF security fault: soap header missing");
		}
		return soapHeader;
	}

	public void setWSImplementationFactory(WSImplementationFacotry implementationFactory) {

		this.implementationFacotry = implementationFactory;
	}

	protected OMElement createStandardBodyElement(MessageContext messageContext, String responseText,
			String responseElementName) throws AxisFault {

		SOAPFactory soapFactory = getSOAPFactory(messageContext);
		// Produces e.g. <ns1:response><return>text</return></ns1:response>; the return child has
		// no namespace.
		QName respNs = new QName(RESPONSE_NAMESPACE_URI, responseElementName, "ns1");
		QName returnNs = new QName("", "return", "");
		OMElement bodyElement = soapFactory.createOMElement(respNs);
		OMElement childElement = soapFactory.createOMElement(returnNs);
		childElement.setText(responseText);
		bodyElement.addChild(childElement);
		return bodyElement;
	}

	protected OMElement createElement(String responseText) throws AxisFault {

		OMElement responseElement = null;
		try {
			responseElement = AXIOMUtil.stringToOM(responseText);
		} catch (XMLStreamException e) {

			// The parse exception's details are dropped; only this fixed message is reported.
			throw new AxisFault("Response XML is not proper");
		}
		responseElement.setNamespace(new OMNamespaceImpl(RESPONSE_NAMESPACE_URI, "ns1"));
		return responseElement;
	}

	protected OMElement getNextOMElementSibling(OMNode element) throws AxisFault {

		// Starts after the given node, so that node is never returned. Returns null if no later
		// sibling is an element.
		OMNode curr = element;
		while (curr != null) {
			OMNode node = curr.getNextOMSibling();
			if (node instanceof OMElement) {
				return (OMElement) node;
			}
			curr = node;
		}
		return null;
	}

	protected OMElement getFirstChildElementWithName(OMElement element, String name) throws AxisFault {

		if (name == null || element == null) {
			throw new IllegalArgumentException("Arguments can not be null");
		}
		// Returns null only when the element has no child elements at all. Otherwise each child
		// subtree is searched in order, and a miss throws AxisFault.
		if (element.getFirstElement() == null) {
			return null;
		}
		for (Iterator itr = element.getChildElements(); itr.hasNext();) {

			OMElement childElement = (OMElement) itr.next();
			OMElement elementFound = searchElementWithName(childElement, name);
			if (elementFound != null) {

				return elementFound;
			}
		}
		throw new AxisFault("Child element \"" + name + "\" not found.");
	}

	/**
	 * Pre-order search: each child is tested, then its subtree, before the next sibling. For
	 * children A (containing X) and X, the X inside A is returned.
	 */
	protected OMElement searchElementWithName(OMElement element, String name) {

		if (name.equals(element.getLocalName())) {

			return element;
		}
		OMElement childElement = null;
		for (OMNode n = element.getFirstOMChild(); n != null; n = n.getNextOMSibling()) {

			if (n instanceof OMElement) {

				OMElement e = (OMElement) n;
				if (name.equals(e.getLocalName())) {

					childElement = e;
					break;
				}
				if (e.getChildElements().hasNext()) {
					childElement = searchElementWithName(e, name);
					if (childElement != null) {
						break;
					}
				}
			}
		}
		return childElement;
	}

	/**
	 * Unlike getFirstChildElementWithName, this checks only direct children and returns null when
	 * none matches.
	 */
	protected OMElement getFirstChildElement(OMElement element, String name) throws AxisFault {

		if (name == null || element == null) {

			throw new IllegalArgumentException("Arguments can not be null");
		}
		OMElement childElement = element.getFirstElement();
		if (childElement == null) {
			return null;
		}
		if (childElement.getLocalName().equals(name)) {
			return childElement;
		}

		for (childElement = getNextOMElementSibling(childElement); childElement != null; childElement = getNextOMElementSibling(childElement)) {

			if (childElement.getLocalName() != null && childElement.getLocalName().equals(name)) {

				return childElement;
			}
		}
		return null;
	}

	protected HashMap<String, String> extractParams(OMElement paramElement) throws AxisFault {

		HashMap<String, String> params = new HashMap<String, String>();
		// The first child can be text such as whitespace between tags, so the first element is
		// found via getNextOMElementSibling.
		OMNode element = paramElement.getFirstOMChild();

		if (element == null) {

			// Fails only when there is no child node at all. An element whose children are only
			// text yields an empty map.
			throw new AxisFault("Missing mandatory header parameters");
		}

		OMElement omElement = null;

		if (element instanceof OMElement) {

			omElement = (OMElement) element;
		} else {

			omElement = getNextOMElementSibling(element);
		}
		for (; omElement != null; omElement = getNextOMElementSibling(omElement)) {
			// Keys are local names, so prefixes are ignored and a later duplicate replaces the
			// earlier value.
			params.put(omElement.getLocalName(), omElement.getText());
		}
		return params;
	}
}
