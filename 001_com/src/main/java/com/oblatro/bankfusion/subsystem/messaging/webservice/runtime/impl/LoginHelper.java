/*
 * Runs login and logout as internal commands and binds a user's session to the current thread. The
 * login method fills a command-20 request with the credentials and client details, executes it,
 * and returns the user locator string from the response. The logout method sends a command-19
 * request for a given locator. Both methods rethrow a BankFusionException found in the response
 * data instead of returning it. populateThreadLocal makes an already logged-in locator the current
 * user for later work on the same thread.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.CommandHelper;
import com.oblatro.bankfusion.common.command.ICommandRequest;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.eventcode.TechnicalEventSupport;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginHelper;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.oblatro.bankfusion.subsystem.security.user.mbean.impl.UserService;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Map;

import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginHelper implements ILoginHelper {

	/**
	 * Returned by logout whenever the command response does not carry an exception.
	 */
	private static final String OK = "OK"; //$NON-NLS-1$
	
	public static final String CVS_REVISION = "$Revision: 1.1 $"; //$NON-NLS-1$

	private static final transient Log logger = LogFactory.getLog(LoginHelper.class.getName());

	static {
		Tracer.register(CVS_REVISION);
	}

    public String login(String userName, String password, String clientIpAddress, String OSUserID,  String applicationID) 
    throws BankFusionCommanderError {
        // The data map is filled in place, so these entries travel with loginRequest. The client
        // address is stored under both "483" and "368".
        final ICommandRequest loginRequest = new CommandHelper(20);
        
        final HashMap loginParameters = loginRequest.getData();
        loginParameters.put("048", userName); //$NON-NLS-1$
        loginParameters.put("049", password); //$NON-NLS-1$
        loginParameters.put("159", Boolean.TRUE); //$NON-NLS-1$ 
        loginParameters.put("055", -1); //$NON-NLS-1$
        loginParameters.put("483", clientIpAddress); //$NON-NLS-1$ 
        loginParameters.put("368", clientIpAddress); //$NON-NLS-1$ 
        loginParameters.put("514", OSUserID); //$NON-NLS-1$ 
        loginParameters.put("205", applicationID); //$NON-NLS-1$ 

        final ICommandResponse response = execute(loginRequest);
        final Object data = response.getData();
        // Errors come back as response data rather than as a thrown exception, so they are
        // rethrown here. Any other data is cast to String and taken to be the user locator.
        if (data instanceof BankFusionException) {
            throw (BankFusionException) data;
        }
        final String userLocator  = (String) data;
        return userLocator;
    }

    /**
     * The locator and session are set on the thread local even when no session is found. In that
     * case the thread's session becomes null and the security context is left unchanged.
     */
    public void populateThreadLocal(String userLocator) {        
        ObjectLocator objectLocator = new ObjectLocator(userLocator);
        final IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
        final IUserSession userSession = ((IUserService) sm.getServiceForName("UserService")).getUserSession(objectLocator);
        // Populate the user locator and session in the thread local
        BankFusionThreadLocal.setUserLocator(objectLocator);
        BankFusionThreadLocal.setUserSession((IUserSession) userSession);
        if (userSession != null) {
            // Makes the session's security context current for this thread through
            // SecurityContextHolder.
            SecurityContextHolder.setContext((SecurityContext) userSession.getSecurityContext());
        }
    }
    
    /* (non-Javadoc)
     * @see com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginHelper#logout(java.lang.String, java.lang.String, java.lang.String)
     */
    public String logout(String userLocator, String clientIpAddress, String applicationID) {
    	final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
    	final IUserService userService = (IUserService)serviceManager.getServiceForName("UserService");
		final IUserSession usm = ((UserService) userService).getUserSession(new ObjectLocator(userLocator));
    	
    	// A missing session for the locator raises technical error event 11400042 with
    	// "WebServiceService" as its argument.
    	if(usm == null) {
    		TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
    				11400042,
                    new Object[] {"WebServiceService"}, 
                    logger);
    	}

    	final ICommandRequest logoutRequest = new CommandHelper(19);
    	// The locator is carried in the request header, while the data map holds the address and
    	// application details.
    	logoutRequest.getHeader().setUserLocator(userLocator);
    	final Map<String, Object> commandHash = logoutRequest.getData();
    	commandHash.put("050", false);
    	commandHash.put("483", clientIpAddress);
    	commandHash.put("368", clientIpAddress);
    	commandHash.put("205", applicationID);
		ICommandResponse response = execute(logoutRequest); 
	    final Object data = response.getData();
	    if (data instanceof BankFusionException) {
	        throw (BankFusionException) data;
	    }      	
    	return OK; 
    }

	/**
	 * Shared by login and logout despite the parameter name. It casts the executed command's
	 * outgoing message to a response.
	 */
	private ICommandResponse execute(final ICommandRequest loginRequest) {
		final Object obj = CommandExecuter.executeCommand(loginRequest).getOutgoingMessage();
	    final ICommandResponse response = (ICommandResponse) obj;
		return response;
	}
}
