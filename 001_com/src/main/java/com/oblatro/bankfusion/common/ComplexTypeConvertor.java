/*
 * Turns the generated attribute beans into XML and back with Castor, loading their classes through
 * the class loader given at construction. Writing goes through one private marshal step that
 * builds a fresh Castor context per call and writes into a StAX writer over a string. Reading
 * resolves the type by name and unmarshals from a string reader. The public overloads either throw
 * Castor's and StAX's checked exceptions or wrap each of them in a BankFusionException with event
 * 10300025, keeping the original as cause.
 */
package com.oblatro.bankfusion.common;

import com.fennomex.bankfusion.core.BankFusionException;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLContext;

/**
 * Converts complex types (the generated attribute beans) to XML and back, through Castor's introspection.
 */
public class ComplexTypeConvertor implements IComplexTypeConvertor {

    /** loads the classes of the complex types */
    private final ClassLoader classLoader;

    /**
     * The one loader serves both directions: it feeds the marshalling context and also loads the
     * target class when reading.
     */
    public ComplexTypeConvertor(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * @return whether the value is a complex type: its class is in the attribute package
     *         ({@link BankFusionPropertySupport#getAttributePackagePrefixProperty()})
     */
    public static boolean isComplexType(Object value) {
        // A null value is never a complex type; any other value counts when its class name starts
        // with the configured attribute package prefix.
        return value != null
                && value.getClass().getName().startsWith(BankFusionPropertySupport.getAttributePackagePrefixProperty());
    }

    /**
     * @param className the complex type's class; its simple name is the root element
     * @param complexType the value to convert
     * @return the value as XML
     */
    public String getXmlFromJava(String className, Object complexType) throws XMLStreamException, MarshalException,
            ValidationException {
        // The root element is the text after the last dot, e.g. "com.x.Account" gives "Account"; a
        // name without a dot gives -1 + 1 = 0 and is used whole.
        return marshal(className.substring(className.lastIndexOf('.') + 1), complexType);
    }

    private String marshal(String rootElement, Object complexType) throws XMLStreamException, MarshalException,
            ValidationException {
        // A new context per call, so no marshaller state is shared between conversions or threads.
        final XMLContext context = new XMLContext();
        context.setClassLoader(classLoader);
        final StringWriter writer = new StringWriter();
        // written through StAX: Castor's own serializer needs JDK internals that Java 17 does not open
        final XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
        final Marshaller marshaller = context.createMarshaller();
        marshaller.setXmlStreamWriter(xmlWriter);
        marshaller.setRootElement(rootElement);
        marshaller.marshal(complexType);
        // Flushing pushes anything the StAX writer still buffers into the StringWriter before its
        // text is read.
        xmlWriter.flush();
        return writer.toString();
    }

    public String getXmlFromJava(String className, Object complexType, boolean validate, boolean fragment,
            String serviceName, Map<String, String> mappingInfo) {
        // A "map-to" entry in the mapping overrides the class's simple name as root element; a
        // null mapping or no entry falls back to it.
        final String rootElement = mappingInfo == null ? null : mappingInfo.get("map-to");
        try {
            return marshal(rootElement == null ? className.substring(className.lastIndexOf('.') + 1) : rootElement,
                    complexType);
        } catch (XMLStreamException e) {
            throw new BankFusionException(10300025, "Not converted to XML: " + className + ": " + e.getMessage(), e);
        } catch (MarshalException e) {
            throw new BankFusionException(10300025, "Not converted to XML: " + className + ": " + e.getMessage(), e);
        } catch (ValidationException e) {
            throw new BankFusionException(10300025, "Not converted to XML: " + className + ": " + e.getMessage(), e);
        }
    }

    public Object getJavaFromXml(String xml, Map<String, String> mappingInfo, Map<String, String> nameSpaceMapping) {
        // The class to build is taken from the mapping's "class" entry.
        return getJavaFromXml(mappingInfo.get("class"), xml);
    }

    public Object getJavaFromXml(String className, String xml) {
        try {
            // Class.forName initialises the class through the given loader, and the unmarshaller
            // is given the same loader so nested types resolve from it too; a name it cannot load
            // becomes event 10300025 "Unknown complex type".
            final Unmarshaller unmarshaller = new Unmarshaller(Class.forName(className, true, classLoader));
            unmarshaller.setClassLoader(classLoader);
            return unmarshaller.unmarshal(new StringReader(xml));
        } catch (ClassNotFoundException e) {
            throw new BankFusionException(10300025, "Unknown complex type " + className, e);
        } catch (MarshalException e) {
            throw new BankFusionException(10300025, "Not converted from XML: " + className + ": " + e.getMessage(), e);
        } catch (ValidationException e) {
            throw new BankFusionException(10300025, "Not converted from XML: " + className + ": " + e.getMessage(), e);
        }
    }
}
