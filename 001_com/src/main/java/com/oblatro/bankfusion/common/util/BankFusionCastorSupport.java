package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.core.BankFusionException;
import com.oblatro.bankfusion.common.IReorganisable;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.castor.xml.UnmarshalListener;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLContext;
import org.xml.sax.InputSource;

/**
 * Reads and writes objects as XML through Castor mappings. Paths are relative to the configuration location,
 * else to the class path. Every {@link IReorganisable} object read is reorganised once it is complete, so after
 * the objects it contains.
 */
public class BankFusionCastorSupport {

    protected BankFusionCastorSupport() {
    }

    /**
     * @param mappingXml the Castor mapping
     * @param dataXml the XML to read
     * @return the object the data maps to, reorganised
     * @throws BankFusionException if a file is missing or does not fit the mapping
     */
    public static Object loadProfile(String mappingXml, String dataXml) {
        try {
            final Unmarshaller unmarshaller = new Unmarshaller(loadMapping(mappingXml));
            unmarshaller.setUnmarshalListener(new Reorganiser());
            try (InputStream data = open(dataXml)) {
                return unmarshaller.unmarshal(new InputStreamReader(data, StandardCharsets.UTF_8));
            }
        } catch (BankFusionException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new BankFusionException(0, "Cannot load " + dataXml + " with " + mappingXml + ": " + exception.getMessage(),
                    exception);
        }
    }

    /**
     * @return the object as XML, through the mapping
     * @throws BankFusionException if the mapping is missing or does not fit the object
     */
    public static String marshall(Object object, String mappingXml) {
        try {
            final StringWriter writer = new StringWriter();
            final XMLContext context = new XMLContext();
            context.addMapping(loadMapping(mappingXml));
            // written through StAX: Castor's own serializer needs JDK internals that Java 17 does not open
            final XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
            final Marshaller marshaller = context.createMarshaller();
            marshaller.setXmlStreamWriter(xmlWriter);
            marshaller.marshal(object);
            xmlWriter.flush();
            return writer.toString();
        } catch (BankFusionException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new BankFusionException(0, "Cannot write " + object.getClass().getName() + " with " + mappingXml + ": "
                    + exception.getMessage(), exception);
        }
    }

    private static Mapping loadMapping(String mappingXml) throws Exception {
        final Mapping mapping = new Mapping(BankFusionCastorSupport.class.getClassLoader());
        final URL url = BankFusionResourceSupport.getResourceLoader().getURLResource(mappingXml);
        if (url == null) {
            throw new java.io.FileNotFoundException(mappingXml);
        }
        mapping.loadMapping(new InputSource(url.toString()));
        return mapping;
    }

    private static InputStream open(String path) throws Exception {
        final InputStream stream = BankFusionResourceSupport.getResourceLoader().getInputStreamResource(path);
        if (stream == null) {
            throw new java.io.FileNotFoundException(path);
        }
        return stream;
    }

    /**
     * Reorganises each object when Castor has finished it: an element ends after the elements it contains, so
     * children are reorganised before their parents.
     */
    private static final class Reorganiser implements UnmarshalListener {

        public void initialized(Object target, Object parent) {
        }

        public void attributesProcessed(Object target, Object parent) {
        }

        public void fieldAdded(String fieldName, Object parent, Object child) {
        }

        public void unmarshalled(Object target, Object parent) {
            if (target instanceof IReorganisable) {
                ((IReorganisable) target).reorganise();
            }
        }
    }
}
