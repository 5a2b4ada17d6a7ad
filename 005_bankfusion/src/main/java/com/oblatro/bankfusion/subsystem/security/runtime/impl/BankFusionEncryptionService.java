/*
 * Implements the encryption service on the inherited encryptionScheme, encryptedDataDao and
 * keyDao. Every encryption goes through encrypt, which records the algorithm on the result, and
 * every key comes from key(algorithm). Stored entries are created by store and read back decrypted
 * by retrieve. modify and changeEncryptionAlgorithm first retrieve and decrypt the current entry,
 * then re-seal it in place. The token, user data and string methods encrypt or decrypt a value
 * without storing it.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.oblatro.bankfusion.encryption.client.data.EncryptedData;
import com.oblatro.bankfusion.encryption.client.service.AbstractBankFusionEncryptionService;
import com.fennomex.bankfusion.utils.Tracer;

import java.security.Key;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stores credentials encrypted under an alias (OBJECT_TYPE), with the injected scheme, data store and key
 * store. A credential is stored from the value "&lt;user name&gt;:&lt;password&gt;" (split at the first colon);
 * a value without a colon, or starting with one, is a secret with no user name. Each algorithm has its own
 * secret key, made on first use and kept by the key store under "&lt;key alias&gt;.&lt;algorithm&gt;".
 */
public class BankFusionEncryptionService extends AbstractBankFusionEncryptionService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final static transient Log logger = LogFactory.getLog(BankFusionEncryptionService.class.getName());

    private static final String USER_SEPARATOR = ":";

    @Override
    public void store(String OBJECT_TYPE, String value, String encryptionAlgorithm) throws Exception {
        // A null algorithm falls back to getAlgorithm(), the inherited default.
        encryptedDataDao.create(encryptCredential(OBJECT_TYPE, value,
                encryptionAlgorithm == null ? getAlgorithm() : encryptionAlgorithm));
        logger.debug("Stored encrypted data for " + OBJECT_TYPE);
    }

    /**
     * @return the credential with its decrypted password, or null if none is stored under the alias
     */
    @Override
    public EncryptedData retrieve(String OBJECT_TYPE) throws Exception {
        // The key is chosen by the algorithm saved with the entry, and the provider is the current
        // one. An alias with no entry returns null rather than throwing.
        final EncryptedData data = encryptedDataDao.retrieve(OBJECT_TYPE);
        if (data != null) {
            data.setDecryptedPassword(encryptionScheme.decrypt(data, key(data.getAlgorithm()), data.getAlgorithm(),
                    getProvider()));
        }
        return data;
    }

    @Override
    public void delete(String OBJECT_TYPE) throws Exception {
        encryptedDataDao.delete(OBJECT_TYPE);
    }

    @Override
    public void modify(String OBJECT_TYPE, String value) throws Exception {
        // Keeps the entry's existing algorithm. stored throws if the alias has no entry, so modify
        // cannot create one.
        encryptedDataDao.update(encryptCredential(OBJECT_TYPE, value, stored(OBJECT_TYPE).getAlgorithm()));
    }

    @Override
    public String[] getProviders() throws Exception {
        return encryptionScheme.getProviders().toArray(new String[0]);
    }

    @Override
    public String[] getAlgorithms(String providerName) throws Exception {
        return encryptionScheme.getAlgorithms(providerName).toArray(new String[0]);
    }

    @Override
    public void changeEncryptionAlgorithm(String OBJECT_TYPE, String algorithm) throws Exception {
        final EncryptedData old = stored(OBJECT_TYPE);
        // The old password is decrypted with the old algorithm's key and re-encrypted with the new
        // one. The user name is carried over unchanged, and the new algorithm's key is made here
        // if it has none yet.
        final EncryptedData data = encrypt(old.getDecryptedPassword(), getProvider(), algorithm);
        data.setObjectType(OBJECT_TYPE);
        data.setUserName(old.getUserName());
        encryptedDataDao.update(data);
    }

    @Override
    public EncryptedData encryptAS400Token(String data, String provider, String algorithm) throws Exception {
        // The AS400 token, user data and string pairs all share encrypt and decrypt; the string
        // ones use the default provider.
        return encrypt(data, provider, algorithm);
    }

    @Override
    public EncryptedData decryptAS400Token(String data, String provider, String algorithm, String propertyName)
            throws Exception {
        return decrypt(data, provider, algorithm, propertyName);
    }

    @Override
    public EncryptedData encryptUserData(String data, String provider, String algorithm) throws Exception {
        return encrypt(data, provider, algorithm);
    }

    @Override
    public EncryptedData decryptUserData(String data, String provider, String algorithm, String propertyName)
            throws Exception {
        return decrypt(data, provider, algorithm, propertyName);
    }

    @Override
    public EncryptedData encryptString(String data, String algorithm) throws Exception {
        return encrypt(data, getProvider(), algorithm);
    }

    @Override
    public EncryptedData decryptString(String data, String algorithm, String propertyName) throws Exception {
        return decrypt(data, getProvider(), algorithm, propertyName);
    }

    private EncryptedData stored(String OBJECT_TYPE) throws Exception {
        final EncryptedData data = retrieve(OBJECT_TYPE);
        if (data == null) {
            throw new Exception("No encrypted data stored for " + OBJECT_TYPE);
        }
        return data;
    }

    private EncryptedData encryptCredential(String OBJECT_TYPE, String value, String algorithm) throws Exception {
        // Examples: "user1:abc:d" gives separator 5, encrypts "abc:d" and keeps the user "user1".
        // ":abc" gives 0 and encrypts "abc" with no user name. "abc" gives -1 and is encrypted
        // whole. null is passed to the scheme as null.
        final int separator = value == null ? -1 : value.indexOf(USER_SEPARATOR);
        final EncryptedData data = encrypt(separator < 0 ? value : value.substring(separator + 1), getProvider(),
                algorithm);
        data.setObjectType(OBJECT_TYPE);
        data.setUserName(separator > 0 ? value.substring(0, separator) : null);
        return data;
    }

    /**
     * @return the data encrypted with the algorithm's key
     */
    private EncryptedData encrypt(String data, String provider, String algorithm) throws Exception {
        final EncryptedData encrypted = encryptionScheme.encrypt(provider, algorithm, data, key(algorithm));
        // The algorithm is saved on the result so that retrieve later picks the same key.
        encrypted.setAlgorithm(algorithm);
        return encrypted;
    }

    /**
     * @param data the Base64 cipher text
     * @param propertyName the name the data is known by
     * @return the data with its decrypted value
     */
    private EncryptedData decrypt(String data, String provider, String algorithm, String propertyName)
            throws Exception {
        // This is a fresh object, not a stored one: propertyName becomes its object type, and no
        // user name is set.
        final EncryptedData encrypted = new EncryptedData();
        encrypted.setObjectType(propertyName);
        encrypted.setCipherText(data);
        encrypted.setAlgorithm(algorithm);
        encrypted.setDecryptedPassword(encryptionScheme.decrypt(encrypted, key(algorithm), algorithm, provider));
        return encrypted;
    }

    /**
     * Synchronized on this instance, so two threads cannot both miss the same alias and create two
     * keys for it. The alias prefers getKeyAlias() over the key store's own: a prefix "bf" with
     * "AES" gives "bf.AES".
     */
    private synchronized Key key(String algorithm) throws Exception {
        final String alias = (getKeyAlias() != null ? getKeyAlias() : keyDao.getKeyAlias()) + "." + algorithm;
        Key key = keyDao.retrieveKey(alias);
        if (key == null) {
            // A missing key is generated and saved at once, so later calls for this algorithm find
            // it.
            key = encryptionScheme.generateSecretKey(algorithm, getProvider(), null);
            keyDao.createKey(alias, key);
        }
        return key;
    }
}
