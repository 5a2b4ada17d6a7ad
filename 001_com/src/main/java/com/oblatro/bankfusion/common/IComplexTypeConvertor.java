package com.oblatro.bankfusion.common;

import java.util.Map;

/**
 * Converts complex types (the generated attribute beans) to XML and back.
 */
public interface IComplexTypeConvertor {

    /**
     * @param className the complex type's class
     * @param complexType the value to convert
     * @param validate accepted
     * @param fragment accepted
     * @param serviceName the web service the XML is for, or null
     * @param mappingInfo "map-to": the root element (default: the class's simple name); "class": the class
     * @return the value as XML
     */
    String getXmlFromJava(String className, Object complexType, boolean validate, boolean fragment,
            String serviceName, Map<String, String> mappingInfo);

    /**
     * @param xml the XML of a complex type
     * @param mappingInfo "class": the complex type's class; "map-to": the root element
     * @param nameSpaceMapping accepted, null for none
     * @return the value
     */
    Object getJavaFromXml(String xml, Map<String, String> mappingInfo, Map<String, String> nameSpaceMapping);

    /**
     * @param className the complex type's class
     * @param xml its XML
     * @return the value
     */
    Object getJavaFromXml(String className, String xml);
}
