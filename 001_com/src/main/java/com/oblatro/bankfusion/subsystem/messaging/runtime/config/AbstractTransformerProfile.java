package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.oblatro.bankfusion.encryption.client.data.EncryptedData;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.EncryptionSupport;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.EncryptionSupportFactory;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter;
import com.fennomex.bankfusion.messaging.transformations.status.StatusConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for transformer profiles: creates the configured filter, resolves its status configuration
 * and logs users in through messaging commands.
 */
public abstract class AbstractTransformerProfile implements IReorganisable {
	private StatusConfig statusConfig;

	/**
	 * This method returns the name of the profile
	 * 
	 * @return - the name of the profile
	 */
	public abstract String getName();

	/**
	 * This method returns the fully qualified name of the transformer class
	 * 
	 * @return - the fully qualified name of the transformer class
	 */
	public abstract String getTransformer();

	/**
	 * Return the key of the in/out status configuration
	 */
	public abstract String getStatus();

	public abstract String getMicroflowId();

	/**
	 * This method returns the user locator
	 * 
	 * @param message
	 *            - incoming Message
	 * @return - user locator
	 */
	public abstract String getUserLocator(Object message);

	public abstract String getUserLocator();

	public abstract String getUserLocator(boolean isIncoming);

	public IDataRepresentationFilter createTransformer() {
		final IDataRepresentationFilter trans = (IDataRepresentationFilter) BankFusionClassLoader.getInstance(getTransformer());
		// Status config is resolved before setProfile so the filter already sees it when the
		// profile is handed over.
		initStatusConfig();
		// Casting through Object lets the compiler accept conversion to the unrelated framework
		// profile type; it succeeds at runtime only if this object is an instance of that type.
		trans.setProfile((com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile) (Object) this);

		return trans;
	}

	private void initStatusConfig() {
		// With no status key, any previously resolved config is left as is (null on first call).
		if (getStatus() == null)
		    return;

		statusConfig = (StatusConfig) MessagingConfig.getStatusConfigs().get(getStatus());
	}

	/**
	 * This method logs in the user for a given transformer. Has the ability to handle
	 * transformers which provide the user/password information as well as those which use the
	 * plugin.
	 * 
	 * @param userid -
	 *            userid of the user to be logged in
	 * @param password -
	 *            password of the user to be logged in
	 * @return - user locator for the logged in user
	 */
	public String loginUser(String userid, String password) {
		final HashMap<String,Object> commandHash = new HashMap<String,Object>();
		commandHash.put("048", userid);
		commandHash.put("049", password);
		commandHash.put("055", -1);
		commandHash.put("159", true);

		// setCredential always rewrites "048" and "049", either with stored credentials for this
		// user id or with the arguments themselves.
		setCredential(userid, password, commandHash);

		final ICommandRequest commandHelper = new CommandHelper(20);
		commandHelper.setData(commandHash);

		// In SERVER_START mode the command runs locally in this process; in any other mode it is
		// executed synchronously through the messaging manager.
		if (MessagingManager.getInvocationMode().equals(IInvocationMode.SERVER_START)) {
			return (String) MessagingManager.getInstance().executeCommandLocally(commandHelper);
		}

		return (String) MessagingManager.getInstance().executeCommandSync(commandHelper);
	}

	/**
	 * This method returns the user locator for a given user id
	 * 
	 * @param userid -
	 *            user id for which user locator needs to be retuned
	 * @return user locator for the user id
	 */
	protected String getUserLocatorForId(String userid) {
		final ICommandRequest cmd = new CommandHelper(76);
		cmd.getData().put("ID", userid);
		// Same local-versus-synchronous choice as in loginUser.
		if (MessagingManager.getInvocationMode().equals(IInvocationMode.SERVER_START)) {
			return (String) MessagingManager.getInstance().executeCommandLocally(cmd);
		}

		return (String) MessagingManager.getInstance().executeCommandSync(cmd);
	}

	/**
	 * 
	 * @return the in/out configuration
	 */
	public StatusConfig getStatusConfig() {
		return statusConfig;
	}

	/**
	 * Converts an Object to a byte stream
	 * 
	 * @param obj the object to convert
	 * 
	 * @return byte stream
	 */
	public byte [] toBytes(Object obj) {
		return BankFusionIOSupport.convertToBytes(obj);
	}

	/**
	 * Converts a byte stream into an Object.
	 * 
	 * @param transformedObject byte stream
	 * 
	 * @return object
	 */
	public Object fromBytes(byte [] transformedObject) {
		return BankFusionIOSupport.convertFromBytes(transformedObject);
	}
	
	/**
	 * This method check whether user credential is pre-existing
	 * in encrypted format in db table.
	 * 
	 * @param userID
	 * @param password
	 * @param properties  
	  */
	private void setCredential(String userID, String password, Map<String,Object> properties) {
		// Starts true and drops to false when no usable stored entry exists, so the passed
		// arguments become the fallback.
		boolean isEncryptedCredential = true;
		
		EncryptionSupport encrytionSupport = EncryptionSupportFactory.getEncryptionSupport();
		IEncryptionService encryptionService = encrytionSupport.getEncryptionService();
		// A null entry, an entry with no user name, or any exception from retrieval or decryption
		// all fall back to the passed credentials. A failure while obtaining the encryption
		// service above is not caught.
		try {
			EncryptedData data = encryptionService.retrieve(userID);
			if(data != null && data.getUserName() != null){
				properties.put("048",data.getUserName());
				properties.put("049",data.getDecryptedPassword());
			}else {
				isEncryptedCredential = false;
			}
		} catch (Exception e) {
			isEncryptedCredential = false;
		}
		if(!isEncryptedCredential){
			properties.put("048",userID);
			properties.put("049",password);
		}
	}

	@Override
	public String toString() {
		return "Transformer profile: " + getName();
	}
}
