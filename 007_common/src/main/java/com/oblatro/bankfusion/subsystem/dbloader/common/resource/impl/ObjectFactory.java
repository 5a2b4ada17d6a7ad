package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the {@link com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl} package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _ArtefactElement_QNAME = new QName(
            "http://www.example.org/ArtefactSchema", "ArtefactElement");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ArrayofArtefactType }
     *
     */
    public ArrayofArtefactType createArrayofArtefactType() {
        // Each factory method returns a new, empty instance.
        return new ArrayofArtefactType();
    }

    /**
     * Create an instance of {@link TableType }
     *
     */
    public TableType createTableType() {
        return new TableType();
    }

    /**
     * Create an instance of {@link ArtefactType }
     *
     */
    public ArtefactType createArtefactType() {
        return new ArtefactType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link ArrayofArtefactType }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.example.org/ArtefactSchema", name = "ArtefactElement")
    public JAXBElement<ArrayofArtefactType> createArtefactElement(
            ArrayofArtefactType value) {
        // A null scope declares ArtefactElement as a global element. ArrayofArtefactType has no
        // @XmlRootElement, so it is marshalled as the root through this wrapper.
        return new JAXBElement<ArrayofArtefactType>(_ArtefactElement_QNAME,
                ArrayofArtefactType.class, null, value);
    }

}
