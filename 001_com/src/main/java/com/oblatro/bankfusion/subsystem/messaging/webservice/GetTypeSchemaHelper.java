package com.oblatro.bankfusion.subsystem.messaging.webservice;

/**
 * Gives the XML schemas of the complex types the web services use.
 */
public interface GetTypeSchemaHelper {

    /**
     * @param attributeTypeId the ID of a complex type (the artefact ID of its schema)
     * @return the bytes of the type's schema
     */
    byte[] getSchemaContent(String attributeTypeId);

    /**
     * @param schema the name of a schema
     * @param nameSpace its target namespace
     * @return the bytes of the schema
     */
    byte[] getSimpleSchemaContent(String schema, String nameSpace);
}
