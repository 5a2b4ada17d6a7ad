package com.oblatro.bankfusion.encryption.client.data;

/**
 * Class to contain information about how the data stored in the database is
 * encrypted
 */
public class EncryptedData extends com.oblatro.bankfusion.subsystem.security.runtime.impl.EncryptedData {
}
