package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.BankFusionSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Finds the server's resources by their relative paths: first under the configuration location, then on the
 * class path.
 */
public class BankFusionResourceSupport {

    private static final BankFusionResourceSupport INSTANCE = new BankFusionResourceSupport();

    protected BankFusionResourceSupport() {
    }

    public static BankFusionResourceSupport getResourceLoader() {
        return INSTANCE;
    }

    /**
     * @return the resource's URL, or null if it is nowhere
     */
    public URL getURLResource(String path) {
        final File file = new File(path);
        final File configured = file.isAbsolute() ? file : new File(BankFusionSystem.configLocation, path);
        if (configured.isFile()) {
            try {
                return configured.toURI().toURL();
            } catch (MalformedURLException exception) {
                throw new BankFusionException(0, "Invalid resource path " + path, exception);
            }
        }
        final ClassLoader loader = Thread.currentThread().getContextClassLoader();
        final String resource = path.startsWith("/") ? path.substring(1) : path;
        return (loader != null ? loader : BankFusionResourceSupport.class.getClassLoader()).getResource(resource);
    }

    /**
     * @return the resource's content, or null if it is nowhere
     */
    public InputStream getInputStreamResource(String path) {
        final URL url = getURLResource(path);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException exception) {
            throw new BankFusionException(0, "Cannot read " + url, exception);
        }
    }

    /**
     * @return the properties of the file, or null if it is nowhere
     */
    public Properties load(String path) {
        try (InputStream stream = getInputStreamResource(path)) {
            if (stream == null) {
                return null;
            }
            final Properties properties = new Properties();
            properties.load(stream);
            return properties;
        } catch (IOException exception) {
            throw new BankFusionException(0, "Cannot read " + path, exception);
        }
    }
}
