/*
 * Exposes the encryption service as a server service named "EncryptionService" by delegating to
 * the AbstractBankFusionEncryptionService that start fetches from
 * BankFusionEncryptionServiceManager. The user data methods wrap every failure in a
 * BankFusionException with code 0. The store, retrieve, delete, modify, provider, algorithm and
 * change methods pass the delegate's exceptions straight through. start must run before any other
 * call, because the delegate field is null until then.
 */
package com.oblatro.bankfusion.subsystem.security.mbean.impl;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.encryption.client.data.EncryptedData;
import com.oblatro.bankfusion.encryption.client.service.AbstractBankFusionEncryptionService;
import com.oblatro.bankfusion.subsystem.security.BankFusionEncryptionServiceManager;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's encryption service, "EncryptionService": the encryption service of encryptionServiceContext.xml,
 * and the user data of logins encrypted and decrypted with its provider and algorithm.
 */
public class EncryptionService extends AbstractService implements IEncryptionService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    public static final String ENCRYPTION_SERVICE = "EncryptionService";

    private AbstractBankFusionEncryptionService service;

    @Override
    protected String getServiceName() {
        return ENCRYPTION_SERVICE;
    }

    @Override
    public void start() {
        // The delegate is assigned before super.start, so it is already set when the base start
        // runs.
        service = BankFusionEncryptionServiceManager.getEncryptionService();
        super.start();
    }

    /**
     * @return the password encrypted, with the user name
     */
    public EncryptedData encryptUserData(String userName, String password) {
        try {
            // Uses the delegate's default provider and algorithm. The user name is not encrypted;
            // it is only set on the returned data afterwards.
            final EncryptedData data = service.encryptUserData(password, service.getProvider(), service.getAlgorithm());
            data.setUserName(userName);
            return data;
        } catch (Exception exception) {
            // Any failure, including a null delegate before start, becomes a BankFusionException
            // carrying the cause.
            throw new BankFusionException(0, "Failed to encrypt the user data of " + userName, exception);
        }
    }

    /**
     * @return the user name and the decrypted password
     */
    public List<String> decryptUserData(EncryptedData data) {
        try {
            // The list always has two elements: index 0 is the user name as stored and index 1 is
            // the decrypted password. A null algorithm on the data falls back to the delegate's
            // default, so data saved without one decrypts with the current default.
            final List<String> userData = new ArrayList<String>();
            userData.add(data.getUserName());
            userData.add(service.decryptUserData(data.getCipherText(), service.getProvider(),
                    data.getAlgorithm() == null ? service.getAlgorithm() : data.getAlgorithm(), null)
                    .getDecryptedPassword());
            return userData;
        } catch (Exception exception) {
            throw new BankFusionException(0, "Failed to decrypt the user data of " + data.getUserName(), exception);
        }
    }

    /**
     * Plain delegation: any Exception reaches the caller unchanged.
     */
    @Override
    public void store(String OBJECT_TYPE, String value, String encryptionAlgorithm) throws Exception {
        service.store(OBJECT_TYPE, value, encryptionAlgorithm);
    }

    @Override
    public EncryptedData retrieve(String OBJECT_TYPE) throws Exception {
        return service.retrieve(OBJECT_TYPE);
    }

    @Override
    public void delete(String OBJECT_TYPE) throws Exception {
        service.delete(OBJECT_TYPE);
    }

    @Override
    public void modify(String OBJECT_TYPE, String value) throws Exception {
        service.modify(OBJECT_TYPE, value);
    }

    @Override
    public String[] getProviders() throws Exception {
        return service.getProviders();
    }

    @Override
    public String[] getAlgorithms(String providerName) throws Exception {
        return service.getAlgorithms(providerName);
    }

    @Override
    public void changeEncryptionAlgorithm(String OBJECT_TYPE, String algorithm) throws Exception {
        service.changeEncryptionAlgorithm(OBJECT_TYPE, algorithm);
    }
}
