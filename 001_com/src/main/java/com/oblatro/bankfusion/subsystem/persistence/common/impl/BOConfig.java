package com.oblatro.bankfusion.subsystem.persistence.common.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.Reader;
import java.util.Hashtable;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The definition of a business object (BO), as the Resource row of the BO (type 3) holds it in f_RESOURCEDATA:
 *
 * <pre>
 * &lt;bo name="Customer"&gt;
 *   &lt;attribute name="CUSTOMERID" primaryKey="true"/&gt;
 *   &lt;attribute name="NAME"/&gt;
 *   &lt;attribute name="VERSIONNUM" versionNum="true"/&gt;
 * &lt;/bo&gt;
 * </pre>
 *
 * Each attribute element names an attribute of the BO; primaryKey and versionNum (default false) mark the key
 * and the version number the persistence layer keeps.
 */
public class BOConfig {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(BOConfig.class.getName());

    private static final String ATTRIBUTE = "attribute";

    private final Hashtable<String, ColumnEntry> attributes = new Hashtable<String, ColumnEntry>();

    private BOConfig() {
    }

    /**
     * @param reader the XML of the definition
     * @return the definition, or null when the XML can't be read
     */
    public static BOConfig getBOConfig(Reader reader) {
        final NodeList elements;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // a stored definition has no business with external entities
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setExpandEntityReferences(false);
            elements = factory.newDocumentBuilder().parse(new InputSource(reader)).getElementsByTagName(ATTRIBUTE);
        } catch (Exception exception) {
            logger.warn("Cannot read the business object definition: " + exception.getMessage(), exception);
            return null;
        }
        final BOConfig config = new BOConfig();
        for (int i = 0; i < elements.getLength(); i++) {
            final Element element = (Element) elements.item(i);
            config.attributes.put(element.getAttribute("name"),
                    new ColumnEntry(Boolean.parseBoolean(element.getAttribute("primaryKey")),
                            Boolean.parseBoolean(element.getAttribute("versionNum"))));
        }
        return config;
    }

    /**
     * @return the attributes of the BO by name
     */
    public Hashtable<String, ColumnEntry> getAttributes() {
        return attributes;
    }
}
