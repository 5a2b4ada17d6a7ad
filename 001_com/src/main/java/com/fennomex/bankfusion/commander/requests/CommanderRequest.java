package com.fennomex.bankfusion.commander.requests;

import com.oblatro.bankfusion.subsystem.messaging.IRequester;
import com.oblatro.bankfusion.subsystem.messaging.IResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.SimpleResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommandRequester;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IExceptionHandler;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUser;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUserToken;
import com.fennomex.bankfusion.commander.BankFusionCommanderManager;
import com.fennomex.bankfusion.commander.IBankFusionCommanderManager;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderValidationError;
import com.fennomex.bankfusion.commander.exceptions.handlers.SimpleExceptionHandler;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CommanderRequests are for messages that come from the client side.
 * They are responsible for receiving these calls and transforming them
 * into calls in the actual system, and then receiving the response and
 * translating it back for the caller.
 *
 */
public abstract class CommanderRequest implements ICommanderRequest, IRequester, IResponseHandler { 

    public static final String CVS_REVISION = "$Revision: 1.1.2.4 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final static transient Log logger = LogFactory.getLog(CommanderRequest.class.getName());

    /**
     * Empty-string defaults let the length checks in validateInput run without a null test.
     * Setting null makes those checks throw NullPointerException.
     */
    private String username = "";
    private String password = "";
    private IUserToken userToken = null;
    
    private IMessagingHeader messagingHeader = null;
    private Object responseData = null;
    
    /**
     * Transient fields are lost on serialization. User and manager are then looked up again and
     * the command request falls back to a new CommandHelper, but commandRequester stays null.
     */
    private transient IUser user = null;
    private transient ICommandRequest commandRequest = null;
    private transient ICommandRequester commandRequester = null;
    private transient IBankFusionCommanderManager bankFusionCommanderManager = null;
    private IExceptionHandler exceptionHandler = null;
	private boolean fromClient = false;
    
    /**
     * Constructor.
     * @param username
     * @param commandRequester
     */
    protected CommanderRequest(String username, ICommandRequester commandRequester) {
        // Leaves userToken null, while the token constructor leaves username empty. validateInput
        // accepts either.
        setUsername(username);
        setCommandRequester(commandRequester);
    }

    protected CommanderRequest(IUserToken userToken, ICommandRequester commandRequester) {
        setUserToken(userToken);
        setCommandRequester(commandRequester);
    }
    
    /**
     * Get username
     * @return username
     * @see com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderRequest#getUsername()
     */
    public String getUsername() {
        return username;
    }

    /**
     * Set username
     * @param username
     * @see com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderRequest#setUsername(String)
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Get password
     * @return password
     * @see com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderRequest#getPassword()
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set password
     * @param password
     * @see com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderRequest#setPassword(String)
     */
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * Get userToken
     * @return userToken
     */
    public IUserToken getUserToken() {
        return userToken;
    }

    /**
     * Set userToken
     * @param userToken
     */
    public void setUserToken(IUserToken userToken) {
        this.userToken = userToken;
    }

    /**
     * @return Returns the responseData.
     */
    protected Object getResponseData() {
        return responseData;
    }

    /**
     * @param responseData The responseData to set.
     */
    protected void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    /**
     * @return Returns the header.
     */
    protected IMessagingHeader getMessagingHeader() {
        return messagingHeader;
    }

    /**
     * @param messagingHeader The header to set.
     */
    protected void setMessagingHeader(IMessagingHeader messagingHeader) {
        this.messagingHeader = messagingHeader;
    }
    
    /**
     * Check that the user is valid.
     */
    protected void validateUser() {
        // The first getUser call performs the lookup. The logging-out check depends on the null
        // check throwing first.
        if (getUser() == null) {
            throwBankFusionCommanderValidationError(12000002, logger);
        }
        
        if (getUser().isLoggingOut()) {
            throwBankFusionCommanderValidationError(12000003, logger);
        }
        
    }
    
    /**
     * Check that all input conditions are valid.
     */
    protected void validateInput() throws BankFusionCommanderError {
        // At least one identity is required: an empty username with no token fails.
        if (getUsername().length() == 0 && getUserToken() == null) {
            throwBankFusionCommanderValidationError(12000009, logger);
        }
    }

    /**
     * Validates the request, sends the command and builds the response.
     */
    public ICommanderResponse executeCommand() throws BankFusionCommanderError {

		// Runs before validation, so the mode is already set even when validation then throws.
		initialiseInvocationMode();
		
        // Input is checked before the user lookup, which passes this request to the manager.
        validateInput();

        validateUser();

        try {
            // The response handler is given this request in both roles, so the reply is stored
            // through handleResponse and read by getCommanderResponse.
            getCommandRequester().executeCommand(getCommandRequest(), getAbstractResponseHandler());
        } catch (Exception e) {
        	e.printStackTrace();
            throwBankFusionCommanderError(12000001, logger, e);
        }

        return getCommanderResponse();
    }
    
	/**
	 * Set the invocation mode for a request from the client if none is set yet.
	 * 
	 */
	private void initialiseInvocationMode() {
		// An existing mode is never replaced. A request not from the client leaves an unset mode
		// unset.
		if (MessagingManager.getInvocationMode() != null) {
			return;
		}
		
		if (isFromClient()) {
			MessagingManager.setInvocationMode(IInvocationMode.BFTC_START);
		}
	}

    protected ICommandRequest getCommandRequest() {
        return getInitialisedCommandRequest();
    }

    protected AbstractResponseHandler getAbstractResponseHandler() {
        return new SimpleResponseHandler(this, this);
    }

    /**
     * Get the logged-in user for this request, looked up on first use.
     * @return IUser the user associated with this request 
     */
    public IUser getUser() {
        // Only a non-null user is cached, so a failed lookup is retried on the next call.
        if (user == null) {
            user = getBankFusionCommanderManager().getLoggedInUser(this);
        }
        return user;
    }

    /**
     * Also replaces the token with the user's own. A null user throws NullPointerException.
     */
    public void setUser(IUser user) {
        this.user = user;
        setUserToken(user.getUserToken());
    }

    protected ICommandRequest getInitialisedCommandRequest() {
        // Without an explicit command request, a new CommandHelper is built on every call and is
        // not stored.
        if (commandRequest == null) {
            return new CommandHelper(getCommandId());
        } else {
            return commandRequest;
        }
    }

    public void setCommandRequest(ICommandRequest commandRequest) {
        this.commandRequest = commandRequest;
    }

    public ICommandRequester getCommandRequester() {
        return commandRequester;
    }

    /**
     * @param commandRequester
     */
    private void setCommandRequester(ICommandRequester commandRequester) {
        this.commandRequester = commandRequester;
    }

    /**
     * @see com.oblatro.bankfusion.subsystem.messaging.IRequester#populateMessageHeader(com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader)
     */
    public void populateMessageHeader(IMessagingHeader header) {
        // No locator is set when there is no logged-in user. With a user but a null token,
        // getLocator throws NullPointerException.
        if (getUser() == null) {
        	return;
        }

        header.setUserLocator(getUserToken().getLocator());
    }

    /**
     * @see com.oblatro.bankfusion.subsystem.messaging.IResponseHandler#handleResponse(com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader, java.lang.Object)
     */
    public void handleResponse(IMessagingHeader header, Object responseData) {
        setMessagingHeader(header);
        setResponseData(responseData);
    }

    protected ICommanderResponse getCommanderResponse() {
        // An exception reply goes to the exception handler. Only a null result from it falls back
        // to createCommanderResponse, and the default handler throws instead.
        if (getResponseData() instanceof Exception) {
            ICommanderResponse exResp = getExceptionHandler().handle((Exception) getResponseData());
            if (exResp != null) {
                return exResp;
            }
        }
        return createCommanderResponse();
    }
    
    /**
     * The base class reports the current time on every call. CloseMicroflowRequest returns a
     * stored deadline instead.
     */
    public long getExecutionTime() {
        return System.currentTimeMillis();        
    }
    
    /**
     * Get the BankFusionCommanderManager object.
     * @return IBankFusionCommanderManager
     */
    protected IBankFusionCommanderManager getBankFusionCommanderManager() {
        // Fetched from the singleton on first use unless a manager was injected through the
        // setter.
        if (bankFusionCommanderManager == null) {
            bankFusionCommanderManager = BankFusionCommanderManager.getInstance();
        }
        
        return bankFusionCommanderManager;
    }
    
    public void setBankFusionCommanderManager(IBankFusionCommanderManager bfcm) {
        bankFusionCommanderManager = bfcm;
    }
    
    /**
     * Creates the ICommanderResponse object to return to the client once the request has been processed.
     * @return ICommanderResponse
     */
    protected abstract ICommanderResponse createCommanderResponse();
    
    /**
     * Throw a commander-specific runtime exception to represent a validation error.
     * @param eventId
     * @param log - the class' Log object (not used)
     */
    protected void throwBankFusionCommanderValidationError(int eventId, Log log) {
        // No cause is attached. The message text comes from the manager by event id.
        BankFusionException bfe = createBankFusionException(eventId, new Object[] {}, log, null);
        throw new BankFusionCommanderValidationError(bfe);
    }
    
    /**
     * Throw a commander-specific runtime exception to represent an error.
     * @param eventId
     * @param log - the class' Log object (not used)
     * @param e - the Throwable that caused this exception
     */
    protected void throwBankFusionCommanderError(int eventId, Log log, Throwable e) {
        throwBankFusionCommanderError(eventId, new Object[] {}, log, e);
    }
    
    /**
     * Throw a commander-specific runtime exception to represent an error.
     * @param eventId
     * @param parameters - not used
     * @param log - the class' Log object (not used)
     * @param e - the Throwable that caused this exception
     */
    protected void throwBankFusionCommanderError(int eventId, Object[] parameters, Log log, Throwable e) {
        BankFusionException bfe = createBankFusionException(eventId, parameters, log, e);
        throw new BankFusionCommanderError(bfe);
    }

    /**
     * Create a BankFusion exception with the specified eventId and associated Throwable.
     * @param eventId
     * @param parameters - not used
     * @param log - not used
     * @param e - the Throwable that caused this exception (can be null)
     * @return BankFusionException
     */
    private BankFusionException createBankFusionException(int eventId, Object[] parameters, Log log, Throwable e) {
        // Parameters and log never reach the exception. Only the event id, the manager's message
        // and the cause are used.
        return new BankFusionException(eventId, getBankFusionCommanderManager().getErrorMessage(eventId), e);
    }

    /**
     * @return Returns the exceptionHandler.
     */
    public IExceptionHandler getExceptionHandler() {
        // Falls back to SimpleExceptionHandler, which rethrows every exception reply as an error.
        if (exceptionHandler == null) {
            exceptionHandler = new SimpleExceptionHandler(this);
        }
        return exceptionHandler;
    }

    /**
     * @param exceptionHandler The exceptionHandler to set.
     */
    public void setExceptionHandler(IExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

	/**
	 * @return Returns the fromClient.
	 */
	public boolean isFromClient() {
		return fromClient;
	}

	/**
	 * @param fromClient The fromClient to set.
	 */
	public void setFromClient(boolean fromClient) {
		this.fromClient = fromClient;
	}
    
}
