package com.oblatro.bankfusion.subsystem.security;

import com.oblatro.bankfusion.encryption.client.data.EncryptedData;

import java.security.Key;
import java.util.Set;

/**
 * Note that parameter order differs between methods: encrypt takes (provider, algorithm) but
 * decrypt takes (algorithm, provider). Both are Strings, so swapping them still compiles and only
 * fails at runtime when the provider lookup fails.
 */
public interface IEncryptionScheme {

	/**
	 * Encrypts the given data with the given key, provider and algorithm
	 * 
	 * @return the encrypted data
	 * @throws Exception
	 */
	public EncryptedData encrypt(String provider, String algorithm,
			String data, Key secretKey) throws Exception;

	/**
	 * Decrypts the given encrypted data with the given key, algorithm and provider
	 * 
	 * @param encryptedData
	 * @return the decrypted text
	 * @throws Exception
	 */
	public String decrypt(EncryptedData encryptedData, Key key, String algorithm, String provider) throws Exception;

	/**
	 * This method will the providers available on this system (e.g., BC, JCE..)
	 * 
	 * @return
	 * @throws Exception
	 */
	public Set<String> getProviders() throws Exception;

	/**
	 * This method will return the list of encryption algorithm available on
	 * this system for the provider passed in parameter (e.g., AES, PGP..)
	 * 
	 * @param providerName
	 * @return
	 * @throws Exception
	 */
	public Set<String> getAlgorithms(String providerName) throws Exception;

	/**
	 * The routine generates a Secret Key
	 * 
	 * @param algorithm
	 * @param provider
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public Key generateSecretKey(String algorithm, String provider, String password)
			throws Exception;

}
