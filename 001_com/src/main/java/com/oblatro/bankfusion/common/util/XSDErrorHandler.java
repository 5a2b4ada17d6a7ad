package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Collects the errors of the validation of an XML message against its schema, and writes the XML replies that
 * report a failure:
 *
 * <pre>
 * &lt;Exception&gt;&lt;Message&gt;text&lt;/Message&gt;&lt;UniqueID&gt;id&lt;/UniqueID&gt;&lt;/Exception&gt;
 * </pre>
 *
 * (UniqueID only when there is one: the identifier of a BankFusion exception or of a parked microflow).
 */
public class XSDErrorHandler implements ErrorHandler {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final List<String> errors = new ArrayList<String>();

    public void warning(SAXParseException exception) {
        // a warning leaves the message valid
    }

    public void error(SAXParseException exception) {
        errors.add(describe(exception));
    }

    public void fatalError(SAXParseException exception) {
        errors.add(describe(exception));
    }

    /**
     * @return the errors found, one text each (line, column and message)
     */
    public List<String> getErrors() {
        return errors;
    }

    private static String describe(SAXParseException exception) {
        return "Line " + exception.getLineNumber() + ", column " + exception.getColumnNumber() + ": "
                + exception.getMessage();
    }

    /**
     * @param message the text of the failure
     * @param uniqueId the identifier of the exception or parked microflow, or null
     * @return the XML reply that reports the failure
     */
    public static Document constructExceptionDoc(String message, String uniqueId) {
        final Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new BankFusionException(10600021, "No XML parser: " + e.getMessage(), e);
        }
        final Element root = doc.createElement("Exception");
        doc.appendChild(root);
        final Element text = doc.createElement("Message");
        text.setTextContent(message);
        root.appendChild(text);
        if (uniqueId != null) {
            final Element id = doc.createElement("UniqueID");
            id.setTextContent(uniqueId);
            root.appendChild(id);
        }
        return doc;
    }
}
