package com.oblatro.bankfusion.common.runtimeworkbench.util;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Hashes the passwords of the users: PBKDF2 with HMAC-SHA256, the salt and the number of iterations of
 * conf/bankfusion.properties (PasswordHashSalt, PasswordHashIterations), written as
 * "PBKDF2$&lt;iterations&gt;$&lt;Base64 of the hash&gt;". The salt is the installation's, not the user's: a password
 * always gives the same hash, so that two hashes can be compared (the password history and the change of password
 * compare hashes, not passwords).
 */
public final class EncryptUtils {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final String PROPERTIES_FILE = "conf/bankfusion.properties";

    private static final String ALGORITHM = "PBKDF2WithHmacSHA256";

    private static final String PREFIX = "PBKDF2$";

    private static final int KEY_LENGTH = 256;

    private EncryptUtils() {
    }

    /**
     * @return the hash of the password, null for a null password
     */
    public static String hashPassword(String password) {
        if (password == null) {
            return null;
        }
        final String salt = BankFusionPropertySupport.getProperty(PROPERTIES_FILE, "PasswordHashSalt", "BankFusion");
        final int iterations = Integer.parseInt(
                BankFusionPropertySupport.getProperty(PROPERTIES_FILE, "PasswordHashIterations", "10000").trim());
        try {
            final PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8),
                    iterations, KEY_LENGTH);
            final byte[] hash = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
            spec.clearPassword();
            return PREFIX + iterations + '$' + Base64.getEncoder().encodeToString(hash);
        } catch (GeneralSecurityException exception) {
            throw new BankFusionException(0, "The password cannot be hashed: " + exception.getMessage(), exception);
        }
    }

    /**
     * @return whether the two hashes are the same (compared in constant time); false if either is null
     */
    public static boolean verifyHash(String hash, String otherHash) {
        if (hash == null || otherHash == null) {
            return false;
        }
        return MessageDigest.isEqual(hash.getBytes(StandardCharsets.UTF_8), otherHash.getBytes(StandardCharsets.UTF_8));
    }
}
