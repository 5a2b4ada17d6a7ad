package com.oblatro.bankfusion.common.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 * Reads and writes objects as XML through Castor mappings. Paths are relative to the configuration location,
 * else to the class path.
 */
public class BankFusionCastorSupport {

    protected BankFusionCastorSupport() {
    }

    /**
     * @param mappingXml the Castor mapping
     * @param dataXml the XML to read
     * @return the object the data maps to
     */
    public static Object loadProfile(String mappingXml, String dataXml) throws Exception {
        final Unmarshaller unmarshaller = new Unmarshaller(loadMapping(mappingXml));
        try (InputStream data = open(dataXml)) {
            return unmarshaller.unmarshal(new InputStreamReader(data, StandardCharsets.UTF_8));
        }
    }

    /**
     * @return the object as XML, through the mapping
     */
    public static String marshall(Object object, String mappingXml) throws Exception {
        final StringWriter writer = new StringWriter();
        final Marshaller marshaller = new Marshaller(writer);
        marshaller.setMapping(loadMapping(mappingXml));
        marshaller.marshal(object);
        return writer.toString();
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
}
