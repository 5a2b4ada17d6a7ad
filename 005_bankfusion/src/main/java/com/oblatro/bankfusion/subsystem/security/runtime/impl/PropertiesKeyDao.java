/*
 * Keeps secret keys and the key alias in one properties file under
 * BankFusionSystem.configLocation, storing each key as its algorithm name and its Base64-encoded
 * bytes joined by a colon. Every operation reloads the file first, and writes load, change and
 * save the whole file under the instance lock.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.core.BankFusionSystem;
import com.oblatro.bankfusion.subsystem.security.IKeyDao;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.Key;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Keeps the secret keys in the bfsenv file, conf/encryption/bfsenv.properties under the configuration location:
 * keyAlias (the alias of the service's keys) and key.&lt;alias&gt; = &lt;algorithm&gt;:&lt;Base64 key&gt;.
 */
public class PropertiesKeyDao implements IKeyDao {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    static final String BFSENV = "conf/encryption/bfsenv.properties";

    private static final String KEY_ALIAS = "keyAlias";

    private static final String DEFAULT_KEY_ALIAS = "BankFusion";

    private static final String KEY = "key.";

    private final SimpleEncryptionPropertiesUtility store = new SimpleEncryptionPropertiesUtility();

    @Override
    public synchronized void createKey(String alias, Key key) throws Exception {
        final Properties properties = load();
        // Overwrites any key already under the alias; for example, an AES key under alias main is
        // stored as key.main=AES: followed by the Base64 of its encoded bytes.
        properties.setProperty(KEY + alias, key.getAlgorithm() + ":" + Base64.encodeBase64String(key.getEncoded()));
        save(properties);
    }

    /**
     * @return the key, or null if none has the alias
     */
    @Override
    public synchronized Key retrieveKey(String alias) throws Exception {
        final String value = load().getProperty(KEY + alias);
        if (value == null) {
            return null;
        }
        // Splits at the first colon; Base64 text has no colon, so everything after it is the key.
        // A value with no colon makes substring(0, -1) throw. The result is always a
        // SecretKeySpec, whatever the type of the stored key.
        final int separator = value.indexOf(':');
        return new SecretKeySpec(Base64.decodeBase64(value.substring(separator + 1)), value.substring(0, separator));
    }

    @Override
    public synchronized void removeKey(String alias) throws Exception {
        final Properties properties = load();
        // Removing an absent alias is not an error, and the file is still rewritten.
        properties.remove(KEY + alias);
        save(properties);
    }

    private void save(Properties properties) throws Exception {
        // save relies on load having pointed the utility at the file, which every caller does
        // first.
        store.getEncryptionPropFile().getParentFile().mkdirs();
        store.storeEncryptionProperties(properties);
    }

    @Override
    public synchronized String getKeyAlias() throws Exception {
        // Falls back to BankFusion when keyAlias is absent or the file does not exist.
        return load().getProperty(KEY_ALIAS, DEFAULT_KEY_ALIAS);
    }

    private Properties load() throws Exception {
        // Points the shared utility at bfsenv on every load, so a changed configLocation is picked
        // up and the following save writes to the same file.
        store.setEncryptionPropFile(new File(BankFusionSystem.configLocation, BFSENV));
        try {
            return store.loadEncryptionProperties();
        } catch (FileNotFoundException exception) {
            return new Properties();
        }
    }
}
