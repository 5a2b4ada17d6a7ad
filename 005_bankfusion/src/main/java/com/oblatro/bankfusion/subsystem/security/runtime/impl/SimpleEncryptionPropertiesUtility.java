/*
 * Reads and writes encryption settings as a Java properties file. The file location is resolved
 * lazily from BankFusionSystem.configLocation plus a fixed relative path, unless
 * setEncryptionPropFile was called first, and is then cached, so load and store on one instance
 * share a file.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SimpleEncryptionPropertiesUtility {
    public static final String CVS_REVISION = "$Revision: 1.1 $";
    static {
        Tracer.register(CVS_REVISION);

    }

    private static final String LAST_EDITED_ON = "Last edited on";

    static final String CONF_ENCRYPTION_ENCRYPTION_PROPERTIES = "/conf/encryption/encryption.properties";

    private File encryptionPropFile = null;

    /**
     * Setting null makes the next getEncryptionPropFile call fall back to the default location
     * again.
     */
    void setEncryptionPropFile(File encryptionPropFile) {
        this.encryptionPropFile = encryptionPropFile;
    }

    File getEncryptionPropFile() throws Exception {
        if (encryptionPropFile == null) {
            final File configLocation = new File(BankFusionSystem.configLocation);
            // The leading slash in the child path still resolves beneath the config directory with
            // this File constructor.
            encryptionPropFile = new File(configLocation, CONF_ENCRYPTION_ENCRYPTION_PROPERTIES);
        }
        return encryptionPropFile;
    }

    public Properties loadEncryptionProperties() throws FileNotFoundException, IOException, Exception {
        final Properties encryptionProperties = new Properties();
        // A missing file raises FileNotFoundException; the stream is closed on any exit.
        try (InputStream inStream = new FileInputStream(getEncryptionPropFile())) {
            encryptionProperties.load(inStream);
        }
        return encryptionProperties;
    }

    public void storeEncryptionProperties(Properties encryptionProperties) throws Exception {
        // Passing false truncates the file, so each store replaces every existing entry.
        final OutputStream outStream = new FileOutputStream(getEncryptionPropFile(), false);
        encryptionProperties.store(outStream, LAST_EDITED_ON);
        outStream.close();
    }
}
