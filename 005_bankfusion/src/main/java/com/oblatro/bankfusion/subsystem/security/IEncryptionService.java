package com.oblatro.bankfusion.subsystem.security;

import com.oblatro.bankfusion.encryption.client.data.EncryptedData;

/**
 * Each entity is addressed by its OBJECT_TYPE string in every method. getProviders and
 * getAlgorithms return arrays here, while IEncryptionScheme returns sets of the same names. store
 * is the only method that takes an algorithm along with a value. changeEncryptionAlgorithm changes
 * the algorithm without a new value.
 */
public interface IEncryptionService {
	/**
	 * Makes an entry into the Database for the snippet that needs to be
	 * encrypted.
	 * 
	 * @param OBJECT_TYPE
	 *            - Uniquely identifies the object to be encrypted
	 * @param value
	 *            - The value to be encrypted
	 * @param encryptionAlgorithm
	 *            - The Algorithm that has to be used for encryption
	 * @throws Exception
	 */
	public void store(String OBJECT_TYPE, String value, String encryptionAlgorithm)
			throws Exception;

	/**
	 * Provides the encryption data information
	 * 
	 * @param OBJECT_TYPE
	 *            - Uniquely identifies the object to be decrypted
	 * 
	 * @throws Exception
	 */
	public EncryptedData retrieve(String OBJECT_TYPE) throws Exception;
	
	/**
	 * Deletes the encrypted value of the entity
	 * 
	 * @param OBJECT_TYPE
	 *            - Uniquely identifies the object to be deleted
	 * 
	 * @throws Exception
	 */
	public void delete(String OBJECT_TYPE) throws Exception;
	
	/**
	 * Modifies the encrypted value of the entity
	 * 
	 * @param OBJECT_TYPE
	 *            - Uniquely identifies the object to be modified
	 * @param value
	 *            - The value to be encrypted
	 * 
	 * @throws Exception
	 */
	public void modify(String OBJECT_TYPE, String value) throws Exception;
	
	/**
	 * This method will the providers available on this system (e.g., BC, JCE..)
	 * 
	 * @return - Array of Providers on the system
	 * @throws Exception
	 */
	public String[] getProviders() throws Exception;
	
	/**
	 * This method will the algorithms available in the given provider on this system (e.g., AES, BLOWFISH..)
	 * 
	 * @param providerName
	 * @return Array of algorithm in the provider
	 * @throws Exception
	 */
	public String[] getAlgorithms(String providerName) throws Exception;
	
	/**
	 * Changes the encryption algorithm used for the entity
	 * 
	 * @param OBJECT_TYPE
	 *            - Uniquely identifies the object
	 * @param algorithm
	 *            - The new encryption algorithm
	 * @throws Exception
	 */
	public void changeEncryptionAlgorithm(String OBJECT_TYPE, String algorithm) throws Exception;
	
}
