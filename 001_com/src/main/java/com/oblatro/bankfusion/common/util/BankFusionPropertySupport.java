package com.oblatro.bankfusion.common.util;

import java.util.Properties;

/**
 * Reads settings from the properties files of the configuration location (or the class path).
 */
public class BankFusionPropertySupport {

    /** the file of the settings read without a file name */
    public static final String DEFAULT_FILE = "conf/bankfusion.properties";

    /** the setting of the package prefix of the complex types (the generated attribute beans) */
    private static final String ATTRIBUTE_PACKAGE_PREFIX = "attributePackagePrefix";

    private static final String DEFAULT_ATTRIBUTE_PACKAGE_PREFIX = "bf.com.oblatro.bankfusion.attributes";

    protected BankFusionPropertySupport() {
    }

    /**
     * @param file the relative path of the properties file
     * @param defaultValue the value if the file or the key is missing, may be null
     */
    public static String getProperty(String file, String key, String defaultValue) {
        final Properties properties = BankFusionResourceSupport.getResourceLoader().load(file);
        return properties == null ? defaultValue : properties.getProperty(key, defaultValue);
    }

    /**
     * @return the value in conf/bankfusion.properties
     */
    public static String getProperty(String key, String defaultValue) {
        return getProperty(DEFAULT_FILE, key, defaultValue);
    }

    /**
     * @param file the relative path of the properties file, null for conf/bankfusion.properties
     */
    public static String getValue(String file, String key, String defaultValue) {
        return getProperty(file == null ? DEFAULT_FILE : file, key, defaultValue);
    }

    /**
     * @return the package prefix of the complex types' classes: setting attributePackagePrefix in
     *         conf/bankfusion.properties, by default "bf.com.oblatro.bankfusion.attributes"
     */
    public static String getAttributePackagePrefixProperty() {
        return getProperty(ATTRIBUTE_PACKAGE_PREFIX, DEFAULT_ATTRIBUTE_PACKAGE_PREFIX);
    }
}
