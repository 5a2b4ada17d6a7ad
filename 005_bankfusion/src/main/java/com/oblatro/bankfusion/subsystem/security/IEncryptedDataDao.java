package com.oblatro.bankfusion.subsystem.security;

import com.oblatro.bankfusion.encryption.client.data.EncryptedData;

import java.util.Collection;

/**
 * Stores encryption records keyed by the OBJECT_TYPE string. create takes a whole EncryptedData,
 * while retrieve and delete take only the key. Every operation reports failure by throwing
 * Exception rather than returning a status. Callers must therefore tell a missing record apart
 * from a failed lookup using whatever retrieve does on an unknown key.
 */
public interface IEncryptedDataDao {

	/**
	 * Method to persist an EncryptedData object
	 * 
	 * @param encryptedData
	 *            the EncryptedData object to persist
	 * @throws Exception
	 *             if the persist operation failed
	 */
	public void create(EncryptedData encryptedData) throws Exception;

	/**
	 * Retrieves the encryption data information from persistence using the
	 * names of the entities properties to match to the row in the table
	 * 
	 * @param OBJECT_TYPE
	 *            the unique identifier of the data to decrypt
	 * @return the encryption data information retrieved from the persistence
	 *         layer
	 * @throws Exception
	 *             if the retrieve failed
	 */
	public EncryptedData retrieve(String OBJECT_TYPE) throws Exception;

	/**
	 * Updates the encryption data information
	 * 
	 * @param encryptedData
	 *            the EncryptedData to update
	 * @throws Exception
	 *             if the update failed
	 */
	public void update(EncryptedData encryptedData) throws Exception;


    /**
     * Deletes the encryption data information
     * 
     * @param OBJECT_TYPE
     *            the unique identifier of the data to delete
     * @throws Exception
     *             if the deletion failed
     */
    public void delete(String OBJECT_TYPE) throws Exception;    

	/**
	 * Retrieves all the encrypted data information stored in the persistence
	 * layer
	 * 
	 * @return the list of all encrypted data objects stored in the persistence
	 *         layer
	 * @throws Exception
	 *             if the retrieve all operation failed
	 */
	public Collection <EncryptedData> retrieveAll() throws Exception;

}
