/*
 * Implements IEncryptionScheme on the JCA. It lists installed security providers and their Cipher
 * algorithms, encrypts and decrypts strings with javax.crypto.Cipher, and delegates key generation
 * to BankFusionKeyFactory. encrypt returns an EncryptedData holding the cipher text as Base64,
 * plus the cipher's parameters (such as an IV) as Base64 when the cipher has any. decrypt reverses
 * this, so it must get the same key, algorithm and provider. Strings become bytes with the
 * platform default charset in both directions, and no state is kept between calls.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.oblatro.bankfusion.subsystem.security.IEncryptionScheme;
import com.fennomex.bankfusion.utils.Tracer;

import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.Provider;
import java.security.Security;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BankFusionDefaultEncryptionScheme implements IEncryptionScheme {
	private static final String NO_PROVIDER_HAS_BEEN_PROVIDED_FOR_GENERATING_THE_KEY = "No provider has been provided for generating the key";
	private static final String NO_ALGORITHM_HAS_BEEN_PROVIDED_FOR_GENERATING_THE_KEY = "No algorithm has been provided for generating the key";
	private static final String NO_VALID_ENCRYPTION_KEY_WAS_PROVIDED = "No valid encryption key was provided";
	private static final String NO_VALID_DATA_WAS_PROVIDED_FOR_ENCRYPTION = "No valid data was provided for encryption";
	private static final String NO_ENCRYPTION_ALGORITHM_NAME_WAS_PROVIDED = "No encryption algorithm name was provided";
	private static final String NO_ENCRYPTION_PROVIDER_NAME_WAS_PROVIDED = "No encryption provider name was provided";
	private static final String NO_VALID_KEY_WAS_PROVIDED_FOR_THE_DECRYPTION_OPERATION = "No valid key was provided for the decryption operation";
	private static final String THERE_IS_NO_DATA_TO_DECRYPT = "There is no data to decrypt";
	private static final String THE_FOLLOWING_ENCRYPTION_PROVIDERS_WERE_FOUND_ON_THIS_SYSTEM = "The following encryption providers were found on this system ";
	private static final String SEARCHING_ENCRYPTION_PROVIDERS_INSTALLED_ON_THIS_SYSTEM = "Searching encryption providers installed on this system ";
	private static final String CIPHER = "Cipher";
	private static final String SEARCHING_ALGORITHM_FOR_PROVIDER = "Searching algorithm for provider ";

	public static final String CVS_REVISION = "$Revision: 1.4.4.1 $";

	static {
		Tracer.register(CVS_REVISION);
	}

	private final static transient Log logger = LogFactory
			.getLog(BankFusionDefaultEncryptionScheme.class.getName());

	/**
	 * Provider names match case-insensitively, so "bc" finds "BC", and algorithms from several
	 * matching providers are merged. Only Cipher services are kept, and the TreeSet sorts them and
	 * drops duplicates. An unknown provider yields an empty set, while a null providerName throws
	 * NullPointerException at equalsIgnoreCase.
	 */
	@Override
	/**
	 * @see com.oblatro.bankfusion.subsystem.security.IEncryptionScheme#getAlgorithms(java.lang.String)
	 */
	public Set<String> getAlgorithms(String providerName) throws Exception {
		logger.debug(SEARCHING_ALGORITHM_FOR_PROVIDER + providerName);
		Provider[] providers = Security.getProviders();
		Set<String> algorithms = new TreeSet<String>();
		for (Provider p : providers) {
			if (providerName.equalsIgnoreCase(p.getName())) {
				Set<Provider.Service> services = p.getServices();
				Iterator<Provider.Service> iterator = services.iterator();
				while (iterator.hasNext()) {
					Provider.Service service = iterator.next();
					if (CIPHER.equalsIgnoreCase(service.getType())) {
						algorithms.add(service.getAlgorithm());
					}
				}
			}
		}
		logger.debug("Provider " + providerName + " has the following algorithms "
				+ algorithms);
		return algorithms;
	}

	/**
	 * @see com.oblatro.bankfusion.subsystem.security.IEncryptionScheme#getProviders()
	 */
	public Set<String> getProviders() throws Exception {
		logger.debug(SEARCHING_ENCRYPTION_PROVIDERS_INSTALLED_ON_THIS_SYSTEM);
		Provider[] providers = Security.getProviders();
		// The TreeSet returns names sorted alphabetically, not in the JVM's provider preference
		// order, and collapses providers that share a name.
		Set<String> providersName = new TreeSet<String>();
		for (Provider p : providers) {
			providersName.add(p.getName());
		}
		logger.debug(THE_FOLLOWING_ENCRYPTION_PROVIDERS_WERE_FOUND_ON_THIS_SYSTEM
				+ providersName);
		return providersName;
	}

	/**
	 * Only the data and key are checked up front; a null or unknown algorithm or provider fails
	 * inside the JCA lookup instead.
	 */
	public String decrypt(com.oblatro.bankfusion.encryption.client.data.EncryptedData encryptedData, Key secretKey, String algorithm, String provider)
			throws Exception {
		if (encryptedData == null)
			throw new Exception(THERE_IS_NO_DATA_TO_DECRYPT);

		if (secretKey == null)
			throw new Exception(NO_VALID_KEY_WAS_PROVIDED_FOR_THE_DECRYPTION_OPERATION);

		Cipher decryptionCipher = Cipher.getInstance(algorithm , provider);

		byte[] EncodedCipherParameters = null;
		if(encryptedData.getEncodedCipherParameters() != null){
			EncodedCipherParameters = Base64.decodeBase64(encryptedData
					.getEncodedCipherParameters().getBytes());
		}// Some encrypted data carries no encoded cipher parameters
		// Parameters are used only when present and non-empty. Otherwise the cipher is initialised
		// with the key alone, which is what encrypt produced for ciphers that expose no
		// parameters.
		if (EncodedCipherParameters != null && EncodedCipherParameters.length > 0) {
			// AlgorithmParameters are looked up by the base algorithm name: for the transformation
			// "AES/CBC/PKCS5Padding", split("/")[0] gives "AES".
			AlgorithmParameters algParams = AlgorithmParameters.getInstance(algorithm.split("/")[0],
					provider);
			algParams.init(EncodedCipherParameters);
			decryptionCipher.init(Cipher.DECRYPT_MODE, secretKey, algParams);

		} else {
			decryptionCipher.init(Cipher.DECRYPT_MODE, secretKey);
		}
		// Base64-decodes the cipher text, decrypts it and rebuilds the String with the default
		// charset, mirroring encrypt.
		return new String(decryptionCipher.doFinal(Base64.decodeBase64(encryptedData
				.getCipherText().getBytes())));
	}

	/**
	 * @see com.oblatro.bankfusion.subsystem.security.IEncryptionScheme#encrypt(java.lang.String,
	 *      java.lang.String, java.lang.String, java.security.Key)
	 */
	public com.oblatro.bankfusion.encryption.client.data.EncryptedData encrypt(String provider, String algorithm,
			String data, Key secretKey) throws Exception {
		
		// Each argument is validated before any cipher work. Null and empty strings both raise an
		// Exception with a fixed message.
		if(provider == null || provider.length()==0)
			throw new Exception(NO_ENCRYPTION_PROVIDER_NAME_WAS_PROVIDED);
		
		if(algorithm == null || algorithm.length()==0)
			throw new Exception(NO_ENCRYPTION_ALGORITHM_NAME_WAS_PROVIDED);
		
		if(data == null || data.length()==0)
			throw new Exception(NO_VALID_DATA_WAS_PROVIDED_FOR_ENCRYPTION);
		
		if (secretKey == null)
			throw new Exception(NO_VALID_ENCRYPTION_KEY_WAS_PROVIDED);

		com.oblatro.bankfusion.encryption.client.data.EncryptedData encryptedData = new com.oblatro.bankfusion.encryption.client.data.EncryptedData();

		// The cipher is initialised with the key only, so the provider generates any IV or other
		// parameters itself. Those are captured below so that decrypt can rebuild them.
		Cipher encryptionCipher = Cipher.getInstance(algorithm , provider);
		encryptionCipher.init(Cipher.ENCRYPT_MODE, secretKey);

		byte[] cipherText = encryptionCipher.doFinal(data.getBytes());

		byte[] encodedCipherParameters = null;
		// getParameters returns null for ciphers that have no parameters. In that case
		// setEncodedCipherParameters is not called, and decrypt falls back to key-only
		// initialisation.
		if(encryptionCipher.getParameters()!=null)
		{
			encodedCipherParameters = encryptionCipher.getParameters()
					.getEncoded();
		}
		encryptedData.setCipherText(new String(Base64.encodeBase64(cipherText)));
		if (encodedCipherParameters != null) {
			encryptedData.setEncodedCipherParameters(new String(Base64
					.encodeBase64(encodedCipherParameters)));
		}
		return encryptedData;
	}

	/**
	 * @see com.oblatro.bankfusion.subsystem.security.IEncryptionScheme#generateSecretKey(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public Key generateSecretKey(String algorithm, String provider, String password)
			throws Exception {
		
		// The password is not checked here and is passed to BankFusionKeyFactory as given, even if
		// it is null.
		if(algorithm == null || algorithm.length()==0)
			throw new Exception(NO_ALGORITHM_HAS_BEEN_PROVIDED_FOR_GENERATING_THE_KEY);
		
		if(provider == null || provider.length()==0)
			throw new Exception(NO_PROVIDER_HAS_BEEN_PROVIDED_FOR_GENERATING_THE_KEY);		
		

		return BankFusionKeyFactory.generateKey(algorithm, provider, password);
	}
}
