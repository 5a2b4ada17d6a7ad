package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes secret keys: random ones, or derived from a password (PBKDF2, with a random salt), of the algorithm's default
 * length.
 */
public final class BankFusionKeyFactory {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final int ITERATIONS = 65536;

    private BankFusionKeyFactory() {
    }

    /**
     * @param password the password to derive the key from, or null for a random key
     */
    public static Key generateKey(String algorithm, String provider, String password) throws Exception {
        final Key random = KeyGenerator.getInstance(algorithm.split("/")[0], provider).generateKey();
        if (password == null) {
            return random;
        }
        final byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        final PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, random.getEncoded().length * 8);
        final byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        spec.clearPassword();
        return new SecretKeySpec(derived, algorithm.split("/")[0]);
    }
}
