/*
 * Stores encrypted credentials as flat properties through a SimpleEncryptionPropertiesUtility,
 * with four keys per alias, each formed by appending a suffix to the alias. Every public operation
 * loads the whole file and changes the in-memory Properties; writes then save the whole file back.
 * All of this runs under the instance lock, so calls on the same instance never interleave their
 * load and save. An alias exists exactly when its cipher-text key is present; the other three keys
 * are optional and read back as null when absent.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.oblatro.bankfusion.encryption.client.data.EncryptedData;
import com.oblatro.bankfusion.subsystem.security.IEncryptedDataDao;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * Keeps the encrypted credentials in conf/encryption/encryption.properties under the configuration location:
 * &lt;alias&gt;.userName, .cipherText, .parameters and .algorithm.
 */
public class PropertiesEncryptedDataDao implements IEncryptedDataDao {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        // Registers the revision string with Tracer once, when the class is initialised.
        Tracer.register(CVS_REVISION);
    }

    /**
     * Suffixes appended to the alias: alias payroll is kept under payroll.userName,
     * payroll.cipherText, payroll.parameters and payroll.algorithm.
     */
    private static final String USER_NAME = ".userName";
    private static final String CIPHER_TEXT = ".cipherText";
    private static final String PARAMETERS = ".parameters";
    private static final String ALGORITHM = ".algorithm";

    private final SimpleEncryptionPropertiesUtility store = new SimpleEncryptionPropertiesUtility();

    @Override
    public synchronized void create(EncryptedData encryptedData) throws Exception {
        final Properties properties = load();
        // Only the cipher-text key decides whether the alias is taken, so a leftover user name
        // without cipher text does not block creation.
        if (properties.containsKey(encryptedData.getObjectType() + CIPHER_TEXT)) {
            throw new Exception("Encrypted data already stored for " + encryptedData.getObjectType());
        }
        // Writes the four fields and saves the file; a null field removes its key rather than
        // storing a value.
        put(properties, encryptedData);
    }

    @Override
    public synchronized EncryptedData retrieve(String OBJECT_TYPE) throws Exception {
        // Returns null when the alias has no cipher-text key, including when the file does not
        // exist yet.
        return get(load(), OBJECT_TYPE);
    }

    @Override
    public synchronized void update(EncryptedData encryptedData) throws Exception {
        final Properties properties = load();
        // Update is allowed only for an alias create has already stored, the reverse of the check
        // in create.
        if (!properties.containsKey(encryptedData.getObjectType() + CIPHER_TEXT)) {
            throw new Exception("No encrypted data stored for " + encryptedData.getObjectType());
        }
        put(properties, encryptedData);
    }

    @Override
    public synchronized void delete(String OBJECT_TYPE) throws Exception {
        final Properties properties = load();
        // Removes all four keys whatever their state; an unknown alias is not an error, and the
        // file is still rewritten.
        for (String suffix : new String[] { USER_NAME, CIPHER_TEXT, PARAMETERS, ALGORITHM }) {
            properties.remove(OBJECT_TYPE + suffix);
        }
        save(properties);
    }

    @Override
    public synchronized Collection<EncryptedData> retrieveAll() throws Exception {
        final Properties properties = load();
        final Collection<EncryptedData> all = new ArrayList<EncryptedData>();
        for (String key : properties.stringPropertyNames()) {
            // Each cipher-text key marks one record; stripping the 11-character suffix gives the
            // alias, so a.b.cipherText yields alias a.b. Records come in the unspecified order of
            // the key set.
            if (key.endsWith(CIPHER_TEXT)) {
                all.add(get(properties, key.substring(0, key.length() - CIPHER_TEXT.length())));
            }
        }
        return all;
    }

    private Properties load() throws Exception {
        try {
            return store.loadEncryptionProperties();
        } catch (FileNotFoundException exception) {
            return new Properties();
        }
    }

    private void put(Properties properties, EncryptedData data) throws Exception {
        set(properties, data.getObjectType() + USER_NAME, data.getUserName());
        set(properties, data.getObjectType() + CIPHER_TEXT, data.getCipherText());
        set(properties, data.getObjectType() + PARAMETERS, data.getEncodedCipherParameters());
        set(properties, data.getObjectType() + ALGORITHM, data.getAlgorithm());
        save(properties);
    }

    private void save(Properties properties) throws Exception {
        // Creates the parent directories so the first save can succeed; mkdirs returning false
        // because they already exist is ignored.
        store.getEncryptionPropFile().getParentFile().mkdirs();
        store.storeEncryptionProperties(properties);
    }

    private static void set(Properties properties, String key, String value) {
        // Properties.setProperty rejects null values, so null removes the key instead. An update
        // with a null user name therefore deletes the stored one, and a record saved with a null
        // cipher text cannot be found by retrieve or retrieveAll.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    private static EncryptedData get(Properties properties, String objectType) {
        // Without the cipher-text key the alias counts as absent, even if its other keys remain.
        if (!properties.containsKey(objectType + CIPHER_TEXT)) {
            return null;
        }
        final EncryptedData data = new EncryptedData();
        data.setObjectType(objectType);
        data.setUserName(properties.getProperty(objectType + USER_NAME));
        data.setCipherText(properties.getProperty(objectType + CIPHER_TEXT));
        data.setEncodedCipherParameters(properties.getProperty(objectType + PARAMETERS));
        data.setAlgorithm(properties.getProperty(objectType + ALGORITHM));
        return data;
    }
}
