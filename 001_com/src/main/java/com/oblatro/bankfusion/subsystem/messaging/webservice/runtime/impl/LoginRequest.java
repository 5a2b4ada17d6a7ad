package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.device.runtime.util.Utils;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommandRequester;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginRequest;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUser;
import com.fennomex.bankfusion.commander.User;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.commander.requests.CommanderRequest;
import com.fennomex.bankfusion.commander.requests.ICommanderRequest;
import com.fennomex.bankfusion.commander.requests.LoginResponse;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class LoginRequest.
 */
public class LoginRequest extends CommanderRequest implements ILoginRequest {
	
	/** The Constant CVS_REVISION. */
	public static final String CVS_REVISION = "$Revision: 1.1.2.3 $"; //$NON-NLS-1$
	
	/** The Constant logger. */
	private static final transient Log logger = LogFactory
			.getLog(LoginRequest.class.getName());
	
	static{
		Tracer.register(CVS_REVISION);
	}
	/**
	 * Instantiates a new login request.
	 * 
	 * @param username the username
	 * @param password the password
	 * @param commandRequester the command requester
	 */
	public LoginRequest(String username, String password, ICommandRequester commandRequester) {
		super(username, commandRequester);
		setPassword(password);
	}
	
	/**
	 * Instantiates a new login request.
	 * 
	 * @param commanderRequest the commander request
	 */
	public LoginRequest(ICommanderRequest commanderRequest) {
		// Copies the credentials, client flag and user token from the given request.
		super(commanderRequest.getUsername(), commanderRequest.getCommandRequester());
		setPassword(commanderRequest.getPassword());
		setFromClient(commanderRequest.isFromClient());
		setUserToken(commanderRequest.getUserToken());
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.commander.requests.CommanderRequest#validateUser()
	 */
	protected void validateUser() {
		// Login is refused when a user is already associated with this request.
		if (getUser() != null) {
			throwBankFusionCommanderValidationError(12000002, logger);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.commander.requests.CommanderRequest#validateInput()
	 */
	protected void validateInput() throws BankFusionCommanderError {
		// An empty username and an empty password each raise their own validation error.
		if (getUsername().length() == 0) {
			throwBankFusionCommanderValidationError(12000005, logger);
		}
		if (getPassword().length() == 0) {
			throwBankFusionCommanderValidationError(12000006, logger);
		}
	}

	/**
	 * Gets the command request.
	 * 
	 * @return the command request
	 */
	protected ICommandRequest getCommandRequest() {
		final ICommandRequest commandRequest =  getInitialisedCommandRequest();
		final Map<String,Object> data = commandRequest.getData(); 
		data.put("048", getUsername()); //$NON-NLS-1$
		data.put("049", getPassword()); //$NON-NLS-1$ 
		
		// "fitTest" is added only when the system property equals "true", ignoring case.
		if(isFitExecutionRequest()){
			data.put("fitTest", true); //$NON-NLS-1$
		}
		
        // Client logins send the default locale, split into language, country and variant, plus
        // the device list. Other logins send the same "055" and "159" values as LoginHelper.
        if (isFromClient()) {
            data.put("050", Boolean.TRUE);
            data.put("154", getLocale().getLanguage());
            data.put("155", getLocale().getCountry());
            data.put("156", getLocale().getVariant());
            data.put("447", Utils.getListOfDevices());  //$NON-NLS-1$
        } else {
            data.put("055", new Integer(-1)); //$NON-NLS-1$
            data.put("159", Boolean.TRUE);    //$NON-NLS-1$
        }
        return commandRequest;
	}
    
	/**
	 * Creates the commander response.
	 * 
	 * @return the i commander response
	 */
	protected ICommanderResponse createCommanderResponse() {
		// The token is built from the locator in the response header. The user is registered as
		// logged in before the response is returned.
		final UserToken userToken = new UserToken(getMessagingHeader().getUserLocator(), getUsername());
		final IUser user = new User(userToken);
		getBankFusionCommanderManager().addLoggedInUser(user);
		return new LoginResponse(userToken);
	}

	/**
	 * Gets the locale.
	 * 
	 * @return the locale
	 */
	private Locale getLocale() {
		// This is the server JVM's default locale, not one supplied by the client.
		return Locale.getDefault();
	}

	/**
	 * Gets the command id.
	 * 
	 * @return the command id
	 */
	@Override
	public int getCommandId() {
		return 20;
	}

	/**
	 * Tests whether the fitTest system property is set to true.
	 * @return true if the fitTest system property is "TRUE", ignoring case
	 */
	private boolean isFitExecutionRequest(){
		final String val = System.getProperty("fitTest"); 
		if(val != null && val.equalsIgnoreCase("TRUE")){
			return true;
		}
		return false;
	}
}
