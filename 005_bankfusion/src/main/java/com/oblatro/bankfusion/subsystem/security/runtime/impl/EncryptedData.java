package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import java.io.Serializable;

/**
 * A credential stored encrypted: the alias it is stored under (OBJECT_TYPE), the user name in clear, the
 * encrypted password (Base64) with its encoded cipher parameters and algorithm, and, once retrieved, the
 * decrypted password.
 */
public class EncryptedData implements Serializable {

    private static final long serialVersionUID = 4411950627233167740L;

    private String objectType;

    private String userName;

    private String cipherText;

    private String encodedCipherParameters;

    private String algorithm;

    private transient String decryptedPassword;

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCipherText() {
        return cipherText;
    }

    public void setCipherText(String cipherText) {
        this.cipherText = cipherText;
    }

    public String getEncodedCipherParameters() {
        return encodedCipherParameters;
    }

    public void setEncodedCipherParameters(String encodedCipherParameters) {
        this.encodedCipherParameters = encodedCipherParameters;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getDecryptedPassword() {
        return decryptedPassword;
    }

    public void setDecryptedPassword(String decryptedPassword) {
        this.decryptedPassword = decryptedPassword;
    }
}
