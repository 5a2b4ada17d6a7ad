package com.oblatro.bankfusion.subsystem.webservice.registry.util;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads elements and attributes of XML documents by their qualified names, as written (prefix included).
 */
public final class BankFusionXMLUtils {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private BankFusionXMLUtils() {
    }

    /**
     * @param xml a document
     * @param qname the name of an element as written, e.g. "wsdl:service"
     * @return the first such element of the document (a new one, parsed from the text), null if there is none
     */
    public static Element getElement(String xml, String qname) {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final NodeList found = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                    .getElementsByTagName(qname);
            return found.getLength() == 0 ? null : (Element) found.item(0);
        } catch (Exception exception) {
            throw new BankFusionException(11600009, "Not an XML document: " + exception.getMessage(), exception);
        }
    }

    /**
     * @return the attribute's value, "" if the element does not have it
     */
    public static String getAttributeValue(Element element, String name) {
        return element.getAttribute(name);
    }

    /**
     * @return the document as text
     */
    public static String getDocumentAsString(Document document) {
        try {
            final StringWriter text = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
                    new StreamResult(text));
            return text.toString();
        } catch (Exception exception) {
            throw new BankFusionException(11600009, "Document not written: " + exception.getMessage(), exception);
        }
    }
}
