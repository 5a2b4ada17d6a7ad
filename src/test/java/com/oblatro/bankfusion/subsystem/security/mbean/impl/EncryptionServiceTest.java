/*
 * Checks the encryption service of a server started once for the class. Secrets are stored under
 * an alias, read back decrypted, changed, switched to another algorithm and deleted, and the
 * service's helpers that encrypt a login's user name and password are also tried. Each alias test
 * first deletes its alias, so it starts with no entry left from an earlier run.
 */
package com.oblatro.bankfusion.subsystem.security.mbean.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.oblatro.bankfusion.encryption.client.data.EncryptedData;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * "EncryptionService" of the started server: credentials stored encrypted under an alias.
 */
public class EncryptionServiceTest {

    private static IEncryptionService service;

    @BeforeClass
    public static void startServer() throws Exception {
        service = (IEncryptionService) ServerTestSupport.start().getServiceForName("EncryptionService");
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
    }

    @Test
    public void aCredentialIsStoredEncryptedRetrievedModifiedAndDeleted() throws Exception {
        service.delete("HOST-A");
        service.store("HOST-A", "alice:s3cret:pw", null);

        final EncryptedData stored = service.retrieve("HOST-A");
        assertEquals("alice", stored.getUserName());
        assertEquals("s3cret:pw", stored.getDecryptedPassword());
        // Reads the stored properties file under the configuration location to prove the entry is
        // persisted by key (HOST-A.cipherText) and that the plain password text never appears in
        // it.
        final String file = new String(Files.readAllBytes(
                new File(BankFusionSystem.configLocation, "conf/encryption/encryption.properties").toPath()));
        assertTrue(file.contains("HOST-A.cipherText") && !file.contains("s3cret"));

        service.modify("HOST-A", "alice:changed");
        service.changeEncryptionAlgorithm("HOST-A", "Blowfish");
        final EncryptedData modified = service.retrieve("HOST-A");
        assertEquals("changed", modified.getDecryptedPassword());
        assertEquals("Blowfish", modified.getAlgorithm());

        service.delete("HOST-A");
        // After delete, retrieve returns null rather than throwing.
        assertNull(service.retrieve("HOST-A"));
    }

    @Test
    public void aSecretWithoutUserNameAndTheLoginsUserData() throws Exception {
        service.delete("10.0.0.1");
        // A value with no colon yields no user name: retrieve gives null for it and the whole
        // string back as the password.
        service.store("10.0.0.1", "shared-secret", "AES");
        final EncryptedData secret = service.retrieve("10.0.0.1");
        assertNull(secret.getUserName());
        assertEquals("shared-secret", secret.getDecryptedPassword());

        // The implementation class is fetched from the service manager and cast to call the
        // user-data helpers directly.
        final EncryptionService encryption = (EncryptionService) ServiceManagerFactory.getInstance()
                .getServiceManager().getServiceForName("EncryptionService");
        final EncryptedData login = encryption.encryptUserData("bob", "pa55");
        assertFalse("pa55".equals(login.getCipherText()));
        // Decrypting returns the user name and password as a two-element list in that order,
        // undoing encryptUserData.
        assertEquals(Arrays.asList("bob", "pa55"), encryption.decryptUserData(login));
    }

    @Test
    public void providersAndAlgorithmsOfTheSystem() throws Exception {
        // SunJCE is the JDK's standard cryptography provider, so it and its AES algorithm are
        // present on any normal JVM.
        assertTrue(Arrays.asList(service.getProviders()).contains("SunJCE"));
        assertTrue(Arrays.asList(service.getAlgorithms("SunJCE")).contains("AES"));
    }
}
