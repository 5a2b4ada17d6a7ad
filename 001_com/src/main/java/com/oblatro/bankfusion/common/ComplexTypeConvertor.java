package com.oblatro.bankfusion.common;

import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLContext;

/**
 * Converts complex types (the generated attribute beans) to XML, through Castor's introspection.
 */
public class ComplexTypeConvertor {

    /** loads the classes of the complex types */
    private final ClassLoader classLoader;

    public ComplexTypeConvertor(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * @return whether the value is a complex type: its class is in the attribute package
     *         ({@link BankFusionPropertySupport#getAttributePackagePrefixProperty()})
     */
    public static boolean isComplexType(Object value) {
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
        final XMLContext context = new XMLContext();
        context.setClassLoader(classLoader);
        final StringWriter writer = new StringWriter();
        // written through StAX: Castor's own serializer needs JDK internals that Java 17 does not open
        final XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
        final Marshaller marshaller = context.createMarshaller();
        marshaller.setXmlStreamWriter(xmlWriter);
        marshaller.setRootElement(className.substring(className.lastIndexOf('.') + 1));
        marshaller.marshal(complexType);
        xmlWriter.flush();
        return writer.toString();
    }
}
