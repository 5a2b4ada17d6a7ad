package com.oblatro.bankfusion.subsystem.dbloader.dbexport.table;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the runtime package.
 * 
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /** qName for element. */
    private static final QName _ExportTableElement_QNAME = new QName(
            "http://www.example.org/ExportTableSchema", "ExportTableElement");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.oblatro.bankfusion.subsystem.dbloader.dbexport.table.
     * 
     */
    public ObjectFactory() {
        //nothing to do
    }

    /**
     * Create an instance of {@link ArrayOfExportTableType }.
     * 
     */
    public ArrayOfExportTableType createArrayOfExportTableType() {
        // Returns a new, empty list holder; the names are added through getTablenames.
        return new ArrayOfExportTableType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ArrayOfExportTableType}{@code >}}.
     * 
     */
    @XmlElementDecl(
        namespace = "http://www.example.org/ExportTableSchema", name = "ExportTableElement")
    public JAXBElement<ArrayOfExportTableType> createExportTableElement(
            final ArrayOfExportTableType value) {
        // A null scope declares a global root element. Its namespace must match the package-level
        // schema namespace, or the root element will not be recognised.
        return new JAXBElement<ArrayOfExportTableType>(_ExportTableElement_QNAME,
                ArrayOfExportTableType.class, null, value);
    }

}
