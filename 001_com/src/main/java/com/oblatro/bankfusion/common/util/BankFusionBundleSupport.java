package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.core.BankFusionSystem;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Finds resource bundles (properties files named by a relative path) under the configuration location, then on
 * the class path.
 */
public class BankFusionBundleSupport {

    protected BankFusionBundleSupport() {
    }

    /**
     * @param bundleName the bundle's path without the locale and .properties, e.g. conf/messages/EventMessages
     * @throws java.util.MissingResourceException if there is no such bundle
     */
    public static ResourceBundle getResourceBundle(String bundleName, Locale locale) {
        final ClassLoader parent = BankFusionBundleSupport.class.getClassLoader();
        ClassLoader loader = parent;
        try {
            loader = new URLClassLoader(new URL[] { new File(BankFusionSystem.configLocation).toURI().toURL() },
                    parent);
        } catch (MalformedURLException exception) {
            // the class path alone
        }
        return ResourceBundle.getBundle(bundleName, locale, loader);
    }
}
