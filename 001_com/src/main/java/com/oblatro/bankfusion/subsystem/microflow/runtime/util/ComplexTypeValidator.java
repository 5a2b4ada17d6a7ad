package com.oblatro.bankfusion.subsystem.microflow.runtime.util;

import com.fennomex.bankfusion.microflow.TagValueObject;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Checks the XML of the complex types a microflow takes or gives.
 */
public final class ComplexTypeValidator {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log LOG = LogFactory.getLog(ComplexTypeValidator.class.getName());

    private ComplexTypeValidator() {
    }

    /**
     * @param messages the XML of each complex type (its value), by tag
     * @param incoming true for the XML a microflow takes, false for the XML it gives
     * @return for each tag whose XML is not well-formed, what is wrong; empty if all are well-formed
     */
    public static Map<String, String> validateXMLMessages(Map<String, TagValueObject> messages, boolean incoming) {
        final Map<String, String> errors = new HashMap<String, String>();
        for (Map.Entry<String, TagValueObject> message : messages.entrySet()) {
            final String xml = String.valueOf(message.getValue().getValue());
            try {
                final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            } catch (SAXException e) {
                errors.put(message.getKey(), e.getMessage());
            } catch (IOException e) {
                errors.put(message.getKey(), e.getMessage());
            } catch (ParserConfigurationException e) {
                errors.put(message.getKey(), e.getMessage());
            }
        }
        if (!errors.isEmpty()) {
            LOG.error((incoming ? "Incoming" : "Outgoing") + " complex types not valid: " + errors);
        }
        return errors;
    }
}
