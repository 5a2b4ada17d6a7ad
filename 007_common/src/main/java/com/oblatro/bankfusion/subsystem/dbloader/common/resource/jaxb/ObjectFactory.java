package com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * The namespace must match the one in package-info and in the element declaration below, or a
	 * ResourceElement root will not map to ArrayOfResourceType.
	 */
	private final static QName _ResourceElement_QNAME = new QName("http://www.example.org/ExportResource", "ResourceElement");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ArrayOfResourceType }
	 * 
	 */
	public ArrayOfResourceType createArrayOfResourceType() {
		// Returns an empty holder; its resource list is only created when getResource is first
		// called.
		return new ArrayOfResourceType();
	}

	/**
	 * Create an instance of {@link ResourceType }
	 * 
	 */
	public ResourceType createResourceType() {
		return new ResourceType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ArrayOfResourceType }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.example.org/ExportResource", name = "ResourceElement")
	public JAXBElement<ArrayOfResourceType> createResourceElement(ArrayOfResourceType value) {
		// Wraps the array as the global ResourceElement root. The null scope marks a global
		// element rather than one local to a type, which is what marshalling needs as the document
		// root.
		return new JAXBElement<ArrayOfResourceType>(_ResourceElement_QNAME, ArrayOfResourceType.class, null, value);
	}

}
