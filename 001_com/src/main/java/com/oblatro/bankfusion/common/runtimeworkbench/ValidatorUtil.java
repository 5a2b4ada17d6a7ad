package com.oblatro.bankfusion.common.runtimeworkbench;

import com.oblatro.bankfusion.common.util.XSDErrorHandler;
import com.fennomex.bankfusion.utils.Tracer;
import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.SAXException;

/**
 * Validates XML messages against the XML schemas of their message descriptor.
 */
public final class ValidatorUtil {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private ValidatorUtil() {
    }

    /**
     * @param validators validators of a control
     * @param validator a validator
     * @return whether the list has a validator of the same name ("300") as the given one
     */
    public static boolean containsValidator(List<ValidatorHelper> validators, ValidatorHelper validator) {
        for (ValidatorHelper each : validators) {
            if (String.valueOf(each.getProperty("300")).equals(String.valueOf(validator.getProperty("300")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param xsdContents the schema files by name; the ones a schema includes or imports are found here by name
     * @param baseSchema the name of the schema the message must follow
     * @param doc the message
     * @param typeName the name of the message's type in the schema (not needed to validate)
     * @return {Boolean.TRUE, doc} if the message is valid, else {Boolean.FALSE, the XSDErrorHandler exception
     *         document listing the errors}
     */
    public static Object[] validateXML(final Hashtable<String, byte[]> xsdContents, String baseSchema, Document doc,
            String typeName) {
        final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        factory.setResourceResolver(new LSResourceResolver() {
            public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId,
                    String baseURI) {
                final byte[] content = systemId == null ? null : xsdContents.get(systemId);
                return content == null ? null : new SchemaInput(systemId, content);
            }
        });
        final XSDErrorHandler errors = new XSDErrorHandler();
        try {
            final StreamSource source = new StreamSource(new ByteArrayInputStream(xsdContents.get(baseSchema)),
                    baseSchema);
            final Schema schema = factory.newSchema(source);
            final Validator validator = schema.newValidator();
            validator.setErrorHandler(errors);
            validator.validate(new DOMSource(doc));
        } catch (SAXException e) {
            if (errors.getErrors().isEmpty()) {
                errors.getErrors().add(e.getMessage());
            }
        } catch (IOException e) {
            errors.getErrors().add(e.getMessage());
        }
        if (errors.getErrors().isEmpty()) {
            return new Object[] { Boolean.TRUE, doc };
        }
        final StringBuffer message = new StringBuffer();
        for (Iterator<String> it = errors.getErrors().iterator(); it.hasNext();) {
            message.append(it.next());
            if (it.hasNext()) {
                message.append('\n');
            }
        }
        return new Object[] { Boolean.FALSE, XSDErrorHandler.constructExceptionDoc(message.toString(), null) };
    }

    /**
     * A schema file handed to the schema parser.
     */
    private static final class SchemaInput implements LSInput {

        private final String systemId;

        private final byte[] content;

        SchemaInput(String systemId, byte[] content) {
            this.systemId = systemId;
            this.content = content;
        }

        public java.io.Reader getCharacterStream() {
            return null;
        }

        public void setCharacterStream(java.io.Reader characterStream) {
        }

        public java.io.InputStream getByteStream() {
            return new ByteArrayInputStream(content);
        }

        public void setByteStream(java.io.InputStream byteStream) {
        }

        public String getStringData() {
            return null;
        }

        public void setStringData(String stringData) {
        }

        public String getSystemId() {
            return systemId;
        }

        public void setSystemId(String systemId) {
        }

        public String getPublicId() {
            return null;
        }

        public void setPublicId(String publicId) {
        }

        public String getBaseURI() {
            return null;
        }

        public void setBaseURI(String baseURI) {
        }

        public String getEncoding() {
            return null;
        }

        public void setEncoding(String encoding) {
        }

        public boolean getCertifiedText() {
            return false;
        }

        public void setCertifiedText(boolean certifiedText) {
        }
    }
}
