/* Plain stand-in for Apache WSIF's WSIFUtils (see README, "Stand-ins"): only the members WSDLProfile calls. */
package org.apache.wsif.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.wsif.WSIFException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a WSDL with wsdl4j, picks its port type and service, and unwraps wrapped document/literal messages: a
 * message whose only part is an element named after the operation stands for the elements of that element's
 * sequence.
 */
public class WSIFUtils {

    private static final String XSD = XMLConstants.W3C_XML_SCHEMA_NS_URI;

    public static Definition readWSDL(String contextURL, String wsdlLocation) throws WSDLException {
        final WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        return reader.readWSDL(contextURL, wsdlLocation);
    }

    /** @return the items of the kind ("PortType", "Service", "Binding" or "Message") by QName, imports included */
    public static Map getAllItems(Definition definition, String kind) {
        if ("Service".equals(kind)) {
            return definition.getAllServices();
        }
        if ("Binding".equals(kind)) {
            return definition.getAllBindings();
        }
        return "Message".equals(kind) ? definition.getMessages() : definition.getAllPortTypes();
    }

    /** @return the port type named, or the only one when no name is given */
    public static PortType selectPortType(Definition definition, String namespace, String name) throws WSIFException {
        return (PortType) select(definition.getAllPortTypes(), namespace, name, "port type");
    }

    /** @return the service named, or the only one when no name is given */
    public static Service selectService(Definition definition, String namespace, String name) throws WSIFException {
        return (Service) select(definition.getAllServices(), namespace, name, "service");
    }

    private static Object select(Map items, String namespace, String name, String kind) throws WSIFException {
        if (name == null) {
            if (items.size() != 1) {
                throw new WSIFException("The WSDL has " + items.size() + " " + kind + "s; name one");
            }
            return items.values().iterator().next();
        }
        for (Iterator<?> i = items.keySet().iterator(); i.hasNext();) {
            final QName qName = (QName) i.next();
            if (qName.getLocalPart().equals(name) && (namespace == null || namespace.equals(qName.getNamespaceURI()))) {
                return items.get(qName);
            }
        }
        throw new WSIFException("The WSDL has no " + kind + " " + name);
    }

    /** @return the only part, if it is an element named after the operation, else null */
    public static Part getWrappedDocLiteralPart(List parts, String operationName) throws WSIFException {
        if (parts.size() != 1) {
            return null;
        }
        final Part part = (Part) parts.get(0);
        return part.getElementName() != null && part.getElementName().getLocalPart().equals(operationName) ? part
                : null;
    }

    /**
     * @return a part for each element of the sequence of the wrapper element's complex type: named after the
     *         element, with its element name (qualified as the schema's elementFormDefault says) and its type
     */
    public static List unWrapPart(Part wrapper, Definition definition) throws WSIFException {
        final QName name = wrapper.getElementName();
        for (Object extension : definition.getTypes() == null ? new ArrayList<Object>()
                : definition.getTypes().getExtensibilityElements()) {
            final Element schema = extension instanceof Schema ? ((Schema) extension).getElement() : null;
            if (schema == null || !name.getNamespaceURI().equals(schema.getAttribute("targetNamespace"))) {
                continue;
            }
            final Element element = child(schema, "element", name.getLocalPart());
            if (element == null) {
                continue;
            }
            Element type = child(element, "complexType", null);
            if (type == null && element.hasAttribute("type")) {
                type = child(schema, "complexType", qName(element, element.getAttribute("type")).getLocalPart());
            }
            final Element sequence = type == null ? null : child(type, "sequence", null);
            if (sequence == null) {
                throw new WSIFException("Element " + name + " is not a sequence");
            }
            final boolean qualified = "qualified".equals(schema.getAttribute("elementFormDefault"));
            final List<Part> parts = new ArrayList<Part>();
            for (Node node = sequence.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && "element".equals(node.getLocalName())) {
                    final Element item = (Element) node;
                    final Part part = definition.createPart();
                    if (item.hasAttribute("ref")) {
                        part.setElementName(qName(item, item.getAttribute("ref")));
                        part.setName(part.getElementName().getLocalPart());
                    } else {
                        part.setName(item.getAttribute("name"));
                        part.setElementName(new QName(qualified ? name.getNamespaceURI() : "", part.getName()));
                        part.setTypeName(item.hasAttribute("type") ? qName(item, item.getAttribute("type")) : null);
                    }
                    parts.add(part);
                }
            }
            return parts;
        }
        throw new WSIFException("The WSDL's schemas have no element " + name);
    }

    /** @return the first XML schema child element of the kind, with the name if one is given */
    private static Element child(Element parent, String kind, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && XSD.equals(node.getNamespaceURI()) && kind.equals(node.getLocalName())
                    && (name == null || name.equals(((Element) node).getAttribute("name")))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static QName qName(Element context, String prefixed) {
        final int colon = prefixed.indexOf(':');
        final String prefix = colon < 0 ? null : prefixed.substring(0, colon);
        final String namespace = context.lookupNamespaceURI(prefix);
        return new QName(namespace == null ? "" : namespace, prefixed.substring(colon + 1));
    }
}
