/*
 * Declares a callback that supplies the SAX InputSource for a schema import.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice;

import org.xml.sax.InputSource;

public interface ComplexTypesImportInputSourceProvider {
	public InputSource getImportInputSource(String namespace, String schemaLocation, String wsdlURI);
}
