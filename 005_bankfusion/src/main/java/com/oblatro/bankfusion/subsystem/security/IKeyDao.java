package com.oblatro.bankfusion.subsystem.security;

import java.security.Key;

/**
 * Interface to describe retrieval and storage of keys
 */
public interface IKeyDao {

    /**
     * Adds the key to the data store
     * 
     * @param alias
     *            the key alias to create in the data store
     * @param key
     *            the key that will be added to the data store
     * @throws Exception
     *             if the create or add failed
     */
    public void createKey(String alias, Key key) throws Exception;

    /**
     * Retrieves the requested key using its alias
     * 
     * @param alias
     *            the alias of the key to retrieve
     * @return the requested key
     * @throws Exception
     *             if the retrieve failed
     */
    public Key retrieveKey(String alias) throws Exception;

    /**
     * Removes the alias entry and key from the data store
     * 
     * @param alias
     *            the alias to remove from the data store
     * @throws Exception
     *             if the removal failed
     */
    public void removeKey(String alias) throws Exception;
    
    /**
     * This method will return the key alias name from bfsenv file 
     * 
     * @return the key alias name
     * @throws Exception
     *             if the alias could not be read
     */
    public String getKeyAlias() throws Exception;
}
