/*
 * Resolves a schema import by opening the absolute url directly as a stream and wrapping it in a
 * SAX InputSource.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ComplexTypesImportInputSourceProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.InputSource;

public class UrlBasedComplexTypesImportInputSourceProvider implements
        ComplexTypesImportInputSourceProvider {

    @Override
    public InputSource getImportInputSource(String baseUrl, String url,
            String targetNamespace) {
        try {
            URL importUrl = new URL(url);
            // The opened stream is not closed here; it passes to whoever reads the returned
            // InputSource.
            InputStream in = importUrl.openStream();

            return new InputSource(in);
        } catch (IOException e) {
            // Any I/O failure, including a malformed url, yields null instead of an exception.
            return null;
        }
    }

}
