/*
 * Creates URLs, opens URL connections and gets their streams, wrapping each IOException into
 * BankFusionException through failure, with code 0 and "<what> failed: <cause message>". A caller
 * opens a connection with openURLConnection, which already enables output. It then writes its
 * request through getOutputStream before reading the reply through getInputStream, since an HTTP
 * connection cannot be written after its input has been requested.
 */
package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.core.BankFusionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * URL connections without checked exceptions: failures raise a BankFusionException.
 */
public class BankFusionURLSupport {

    protected BankFusionURLSupport() {
    }

    private static BankFusionException failure(String what, IOException exception) {
        return new BankFusionException(0, what + " failed: " + exception.getMessage(), exception);
    }

    public static URL createURL(String url) {
        try {
            // MalformedURLException is a subclass of IOException, so a malformed address is caught
            // here and reported as "URL <text> failed: ...".
            return new URL(url);
        } catch (IOException exception) {
            throw failure("URL " + url, exception);
        }
    }

    /**
     * @return a connection for output and input
     */
    public static URLConnection openURLConnection(String url) {
        try {
            // If createURL fails, it has already thrown a BankFusionException, which is unchecked
            // and passes this catch unwrapped; only an IOException from openConnection lands here.
            final URLConnection connection = createURL(url).openConnection();
            // Output must be enabled before getOutputStream may be called; for HTTP this also
            // makes the request a POST.
            connection.setDoOutput(true);
            return connection;
        } catch (IOException exception) {
            throw failure("connecting to " + url, exception);
        }
    }

    public static InputStream getInputStream(URLConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException exception) {
            // The message names the connection's URL, so the failing endpoint appears in the error
            // text.
            throw failure("reading " + connection.getURL(), exception);
        }
    }

    public static OutputStream getOutputStream(URLConnection connection) {
        try {
            return connection.getOutputStream();
        } catch (IOException exception) {
            throw failure("writing " + connection.getURL(), exception);
        }
    }
}
