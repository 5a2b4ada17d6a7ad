package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.BSMicroflowCodeRule;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.BSUserRule;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.TransformerProfileHelper;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * BSTransformerProfile.java
 */
public class BSTransformerProfile extends AbstractTransformerProfile {
	
	private final static transient Log LOG = LogFactory
	.getLog(BSTransformerProfile.class.getName());
	
	// encoding info 
	private String encoding;
	private String source;

	// name of class name for the transformer/visitor
	private String name;
	private String transformer;

	// list of microflow code rules
	private Vector microflow;
	// list of user rules
	private Vector user;
	private String status;

	/**
	 * Cached user locator, shared by all getUserLocator variants; userId and userPass are only
	 * filled in by reorganise.
	 */
	private String userLocn;
	private String userId;
	private String userPass;
	
	/**
	 * Concatenates the user id that each user rule extracts from the message, in vector order,
	 * using this profile's encoding. Returns null when no user rules are configured, and an empty
	 * string for an empty rule list.
	 */
	private String getUserId(byte[] message){
		if(this.user == null){			
			return null;
		}		
		Iterator itr = this.user.iterator();
		
		StringBuffer userid = new StringBuffer();
		while(itr.hasNext()) {
			BSUserRule rule = (BSUserRule)itr.next();
			userid.append(rule.getUserId(message, this.encoding));
		}
		
		return userid.toString();
	}

	/**
	 * Concatenates the code each microflow rule extracts from the message, in vector order.
	 * Returns null without rules and an empty string for an empty rule list.
	 */
	public String getMicroflowCode(byte[] message) {
		
		if(this.microflow == null){			
			return null;
		}		
		Iterator itr = this.microflow.iterator();
		
		StringBuffer userid = new StringBuffer();
		while(itr.hasNext()) {
			BSMicroflowCodeRule rule = (BSMicroflowCodeRule)itr.next();
			userid.append(rule.getMicroflowCode(message, this.encoding));
		}
		
		return userid.toString();
		
	}

	/**
	 * Builds the id from the rules alone, without a message. Null parts are skipped, so rules that
	 * all return null give an empty string, not null.
	 */
	public String getMicroflowId() {
		
		if(this.microflow == null){			
			return null;
		}		
		Iterator itr = this.microflow.iterator();
		
		// incrementally assemble the id
		StringBuffer userid = new StringBuffer();
		String idPart = null;
		while(itr.hasNext()) {
			BSMicroflowCodeRule rule = (BSMicroflowCodeRule)itr.next();
			idPart = rule.getMicroflowId(this.encoding);
			// StringBuffer.append(String) writes the text "null" for a null argument, so the check
			// keeps such parts out of the id.
			if(idPart != null){
				userid.append(idPart);
			}
		}
		
		return userid.toString();
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#getTransformer()
	 */
	public String getTransformer() {
		return this.transformer;
	}

	public void setTransformer(String className) {
		this.transformer = className;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#getName()
	 */
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEncoding() {
		return this.encoding;
	}
	/**
	 * @param encoding
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Vector getMicroflow() {
		return this.microflow;
	}
	/**
	 * @param microflow
	 */
	public void setMicroflow(Vector microflow) {
		this.microflow = microflow;
	}

	public String getSource() {
		return this.source;
	}
	/**
	 * @param source
	 */
	public void setSource(String source) {
		this.source = source;
	}

	public String toString() {
		return "Name: " + this.name + ", Encoding: " + this.encoding;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	
	/**
	 * @return the user
	 */
	public Vector getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(Vector user) {
		this.user = user;
	}

	/**
	 * Synchronized because it reads and replaces the cached userLocn. The locator is resolved in
	 * this order: first the cached locator, if the user service still has a session for it; then a
	 * fresh login with the fixed id and password; otherwise an id taken from the message by the
	 * user rules.
	 */
	public synchronized String getUserLocator(Object message) {
		if(userLocn != null ) {
			// get the userService
			IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
			IUserService userService = (IUserService) serviceManager.getServiceForName("UserService");
			ObjectLocator objLocator = new ObjectLocator(userLocn);
			IUserSession usm = userService.getUserSession(objLocator);
			if (usm != null) {
				return userLocn;
			}
		}
		
		
		if(this.userId != null  && this.userPass != null){
			
			try{
				// The new locator replaces the cached one, so later calls reuse this session while
				// it stays valid.
				userLocn = loginUser(this.userId, this.userPass);
			    return userLocn;
			}catch (BankFusionException e){
				// A failed login is logged with the user id and profile name, and the same
				// exception is rethrown.
				String e_message = BankFusionMessages.getInstance().getFormattedEventMessage(10600058, new Object[]{this.userId,this.getName()},null, true);
				LOG.error(e_message);
				throw e;
			}
			
		}
		
		// On this path the message must be a byte[], or the cast throws ClassCastException.
		return getUserLocatorForId(getUserId((byte[])message));
	}

	/**
	 * Copies the fixed credentials out of the user rules. Only rules with both an id and a pass
	 * contribute, and both values keep accumulating. For example, rules a/x and b/y give userId
	 * "ab" and userPass "xy". With no such rule, both fields keep their previous values.
	 */
	public void reorganise() {
		//If the component has no user element i,e user == null then return here.
		if(this.user == null){
			return;
		}
		//Get the iterator for user
		Iterator itr = this.user.iterator();
		
		//Get Reference of Rule BSUserRule
		BSUserRule rule = null;
				
		//Iterate on user and get Rule user id		
		//Prepare a string buffer id, for user locator
		StringBuffer userIdentifier = new StringBuffer();
		StringBuffer pass = new StringBuffer();
		
		while(itr.hasNext()) {
			rule = (BSUserRule)itr.next();
			// we need to have the combination of user and pass, otherwise ignore the pass
			if((rule.getId() != null) && (rule.getPass() != null)){
				this.userId = userIdentifier.append(rule.getId()).toString();
				this.userPass = pass.append(rule.getPass()).toString();
			}
		}
		
	}

	/**
	 *The getBytes method for the transformer change
	 * -Check if the received message is an instance of ICommandRequest
	 * - if yes, dereference it 
	 * 
	 */
	public byte[] getBytes(Object receivedMessage) {
		
		//Check if the received message is an instance of ICommandRequest
		if(receivedMessage instanceof ICommandRequest){
			// A command request carries the raw message in its data map under key "257", and that
			// entry replaces the request for the checks below.
			ICommandRequest cmd = (ICommandRequest) receivedMessage;
			//Dereference it.
			receivedMessage = cmd.getData().get("257");
		}
		
		// Null input or a missing entry yields null, and a byte[] is returned as is. Any other
		// type raises a technical error event; if that call returns, an empty array is returned.
		if (receivedMessage == null)
            return null;     
		else  if (receivedMessage instanceof byte[]) //if the received messages are of type byte[] 
			return (byte[]) receivedMessage;    
		else  
			//Raise an exception.
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600029, new Object[0],LOG);
		return new byte[0]; 
	}


	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#fromBytes(byte[])
	 */
	public Object fromBytes(byte[] transformedObject) {
		return transformedObject;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#toBytes(java.lang.Object)
	 */
	public byte[] toBytes(Object obj) {
		// The object must already be a byte[]; otherwise the cast throws ClassCastException.
		return (byte[])obj;
	}



	/**
	 * Null until one of the other getUserLocator methods has stored a locator.
	 */
	public String getUserLocator(){
		return userLocn;
	}
	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#getUserLocator(boolean)
	 */
	public String getUserLocator(boolean isLoginCmdReqd) {
		
		// Unlike getUserLocator(Object), a cached locator is returned without checking that its
		// session still exists. Otherwise the helper resolves one from the fixed credentials and
		// the result is cached, even if it is null.
		if(userLocn != null)
			return userLocn;
		
		
		TransformerProfileHelper transformerProfileHelper = new TransformerProfileHelper();
		userLocn = transformerProfileHelper.getUserLocator(isLoginCmdReqd,  userLocn , userId, userPass, this.name);
		
		return userLocn; 
		
	}
	
}
