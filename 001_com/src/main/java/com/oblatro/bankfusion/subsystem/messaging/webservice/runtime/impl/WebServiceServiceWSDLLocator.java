package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ComplexTypesImportInputSourceProvider;

import java.io.InputStream;

import javax.wsdl.xml.WSDLLocator;

import org.apache.ws.commons.schema.resolver.URIResolver;
import org.xml.sax.InputSource;

/**
 * Locates a WSDL given as a stream and resolves its imports through a
 * {@link ComplexTypesImportInputSourceProvider}.
 */
public class WebServiceServiceWSDLLocator implements WSDLLocator, URIResolver {

    /**
     * The locator never closes this stream, since close does nothing. Whoever supplied it must
     * close it.
     */
    private final InputStream wsdlAsStream;

    private final String wsdlUrl;
    // resolves imported documents
    private final ComplexTypesImportInputSourceProvider complexTypesImportInputSourceProvider;
    private String latestImportURI;

    /**
     * @param wsdlAsStream
     * @param wsdlUrl
     * @param complexTypesImportInputSourceProvider
     */
    public WebServiceServiceWSDLLocator(final InputStream wsdlAsStream,
            final String wsdlUrl,
            ComplexTypesImportInputSourceProvider complexTypesImportInputSourceProvider) {
        this.wsdlAsStream = wsdlAsStream;
        this.wsdlUrl = wsdlUrl;
        this.complexTypesImportInputSourceProvider = complexTypesImportInputSourceProvider;
    }

    /**
     * @see javax.wsdl.xml.WSDLLocator#getBaseInputSource()
     */
    public InputSource getBaseInputSource() {
        // Every call wraps the same stream object, so the base document can be read only once for
        // each locator.
        return new InputSource(wsdlAsStream);
    }

    /**
     * 
     * @param baseUrl - base file path
     * @param url - the external file name 
     * @see javax.wsdl.xml.WSDLLocator#getImportInputSource(java.lang.String, java.lang.String)
     */
    public InputSource getImportInputSource(String baseUrl, String url) {
        // Records the base URL of the importing document, not the imported location.
        // getLatestImportURI returns it.
        latestImportURI = baseUrl;
        // WSDL imports arrive without a namespace, so a single space is passed in its place.
        return this.complexTypesImportInputSourceProvider.getImportInputSource(baseUrl, url, " "); // do not know the namespace at this point.
    }

    /**
     * Resolves an imported schema.
     * 
     * @param targetNamespace - the target namespace
     * @param schemaLocation - the schema location
     * @param baseUri path for the imported document
     *  
     * @return an InputSource that contains the resolved schema.
     * @see org.apache.ws.commons.schema.resolver.URIResolver#resolveEntity(java.lang.String, java.lang.String, java.lang.String)
     */ 
    public InputSource resolveEntity(String targetNamespace, String schemaLocation,String baseUri) {
        // The provider takes the base URI first and the namespace last, the reverse of this
        // method's parameter order.
        return this.complexTypesImportInputSourceProvider.getImportInputSource(baseUri,
                schemaLocation, targetNamespace);
    }

    /**
     * @see javax.wsdl.xml.WSDLLocator#getBaseURI()
     */
    public String getBaseURI() {
        return this.wsdlUrl;
    }

    /**
     * @see javax.wsdl.xml.WSDLLocator#close()
     */
    public void close() {
        // do not close anything
    }

    /**
     * Returns the latestImportURI.
     * @return Returns the latestImportURI.
     */
    public String getLatestImportURI() {
        return latestImportURI;
    }

}
