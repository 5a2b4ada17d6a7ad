package com.fennomex.bankfusion.utils;

import com.fennomex.bankfusion.bpdesigner.model.BPDiagram;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The diagrams of the older BP designer format, by file path. Such a file holds the diagram's properties as
 * "key=value" lines: publishID, namespace, accessModifier, deprecated, deprecationComments, and the diagram
 * properties (publishdesc, version, ...).
 */
public final class BPDiagramSyncObject {

    private static final Map<String, BPDiagram> DIAGRAMS = new ConcurrentHashMap<String, BPDiagram>();

    private BPDiagramSyncObject() {
    }

    /**
     * @return the diagram of that file, a new one the first time
     */
    public static BPDiagram getBPDiagram(String path) {
        return DIAGRAMS.computeIfAbsent(path, key -> new BPDiagram());
    }

    /**
     * Reads the file's content into the diagram.
     */
    public static BPDiagram readBpDiagram(InputStream stream, BPDiagram diagram, String path) throws IOException {
        final Properties properties = new Properties();
        try {
            properties.load(stream);
        } finally {
            stream.close();
        }
        for (String name : properties.stringPropertyNames()) {
            diagram.setPropertyValue(name, properties.getProperty(name));
        }
        diagram.setPublishID(properties.getProperty("publishID"));
        diagram.setNamespace(properties.getProperty("namespace"));
        diagram.setAccessModifier(properties.getProperty("accessModifier"));
        diagram.setDeprecated(Boolean.parseBoolean(properties.getProperty("deprecated")));
        diagram.setDeprecationComments(properties.getProperty("deprecationComments"));
        DIAGRAMS.put(path, diagram);
        return diagram;
    }
}
