/*
 * Serves as the base of the runtime encryption service. It declares IEncryptionService but
 * implements none of its operations, and adds six abstract encrypt/decrypt methods for AS400
 * tokens, user data and plain strings, all left to subclasses. The class itself only holds
 * configuration: a data access object for encrypted records, an encryption scheme, a key store
 * access object, and provider, algorithm, key alias and bfSenv strings, each set through a
 * JavaBean setter. No setter checks its argument, so each field stays null until it is configured.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.oblatro.bankfusion.subsystem.security.IEncryptedDataDao;
import com.oblatro.bankfusion.subsystem.security.IEncryptionScheme;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.oblatro.bankfusion.subsystem.security.IKeyDao;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractBankFusionEncryptionService implements
		IEncryptionService {

	public static final String CVS_REVISION = "$Revision: 1.2 $";

	static {
		Tracer.register(CVS_REVISION);
	}

	private final static transient Log logger = LogFactory
			.getLog(AbstractBankFusionEncryptionService.class.getName());

	/**
	 * These three are protected, so subclasses can reach the DAO, scheme and key store directly;
	 * the getters return the same references.
	 */
	protected IEncryptedDataDao encryptedDataDao = null;
	protected IEncryptionScheme encryptionScheme = null;
	protected IKeyDao keyDao = null;
	/**
	 * Private, so subclasses read them only through getProvider and getAlgorithm. They are
	 * separate from the provider and algorithm arguments that the abstract methods take, and no
	 * code here chooses between the two.
	 */
	private String provider  = null;
	private String algorithm  = null;
	
	/**
	 * @return the provider
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * @param provider the provider to set
	 */
	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * @return the algorithm
	 */
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * @param algorithm the algorithm to set
	 */
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Declared after the provider and algorithm accessors, but like those fields they are private
	 * and null until their setters run.
	 */
	private String keyAlias  = null;
	private String bfSenv    = null;

	public void setEncryptedDataDao(IEncryptedDataDao encryptedDataDao) {
		this.encryptedDataDao = encryptedDataDao;
	}

	public IEncryptedDataDao getEncryptedDataDao() {
		return this.encryptedDataDao;
	}

	public void setEncryptionScheme(IEncryptionScheme encryptionScheme) {
		this.encryptionScheme = encryptionScheme;
	}

	public IEncryptionScheme getEncryptionScheme() {
		return this.encryptionScheme;
	}

	public IKeyDao getKeyDao() {
		return keyDao;
	}

	public void setKeyDao(IKeyDao keyDao) {
		this.keyDao = keyDao;
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	public String getBfSenv() {
		return bfSenv;
	}

	public void setBfSenv(String bfSenv) {
		this.bfSenv = bfSenv;
	}

	
	/**
	 * Encrypt an AS400 Password
	 */
	public abstract com.oblatro.bankfusion.encryption.client.data.EncryptedData encryptAS400Token(String data, String provider, String algorithm) throws Exception;
	
	/**
	 * Decrypt an AS400 Password using decryption key
	 */
	public abstract com.oblatro.bankfusion.encryption.client.data.EncryptedData decryptAS400Token(String data, String provider, String algorithm, String propertyName) throws Exception;
	
	/**
	 * Encrypt an Password from BF Database
	 */
	public abstract com.oblatro.bankfusion.encryption.client.data.EncryptedData encryptUserData(String data, String provider, String algorithm) throws Exception;
	
	/**
	 * Decrypt an Password from BF Database 
	 */
	public abstract com.oblatro.bankfusion.encryption.client.data.EncryptedData decryptUserData(String data, String provider, String algorithm, String propertyName) throws Exception;
	
	/**
	 * Encrypts the given String
	 */
	public abstract com.oblatro.bankfusion.encryption.client.data.EncryptedData encryptString(String data, String algorithm) throws Exception;
	
	/**
	 * Decrypts the given String
	 */
	public abstract com.oblatro.bankfusion.encryption.client.data.EncryptedData decryptString(String data, String algorithm, String propertyName) throws Exception;
}
