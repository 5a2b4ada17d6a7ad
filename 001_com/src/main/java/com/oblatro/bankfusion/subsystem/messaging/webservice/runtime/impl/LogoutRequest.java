/*
 * Commander request that logs out the user bound to it. Validation rejects a request that has no
 * user. Building the response removes that user from the commander manager's logged-in users. Both
 * constructors install a SuppressorExceptionHandler, and handleBankFusionException does nothing.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommandRequester;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILogoutRequest;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUserToken;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.SuppressorExceptionHandler;
import com.fennomex.bankfusion.commander.requests.CommanderRequest;
import com.fennomex.bankfusion.commander.requests.CommanderResponse;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogoutRequest extends CommanderRequest implements ILogoutRequest {

    /**
     * Revision
     */
    public static final String CVS_REVISION = "$Revision: 1.1.2.3 $";
    private static final transient Log logger = LogFactory.getLog(LogoutRequest.class.getName());

    static {
        // Registers this class's revision string with Tracer once, when the class is loaded.
        Tracer.register(CVS_REVISION);
    }

    /**
     * Constructor.
     * 
     * @param username
     *            name of user requesting logout.
     * @param commandRequester
     *            the object requesting the logout.
     */
    public LogoutRequest(String username, ICommandRequester commandRequester) {

        super(username, commandRequester);
        // Set in both constructors, so either way of building the request ends up with the same
        // handler.
        setExceptionHandler(new SuppressorExceptionHandler(this));
    }

    /**
     * Constructor.
     * 
     * @param userToken
     *            token for user requesting logout.
     * @param commandRequester
     *            the object requesting the logout.
     */
    public LogoutRequest(IUserToken userToken, ICommandRequester commandRequester) {

        super(userToken, commandRequester);
        setExceptionHandler(new SuppressorExceptionHandler(this));
    }

    protected void validateUser() {

        if (getUser() == null) {
            // Raises validation error 12000002 through the superclass helper, logged with this
            // class's logger.
            throwBankFusionCommanderValidationError(12000002, logger);
        }
    }

    protected ICommanderResponse createCommanderResponse() {

        // The user is removed before the response object is created. The returned
        // CommanderResponse carries no data from the logout.
        getBankFusionCommanderManager().removeLoggedInUser(getUser());
        return new CommanderResponse();
    }

    protected void handleBankFusionException() {

        // do nothing here, we swallow exceptions.
    }

    public int getCommandId() {

        // Returns the same fixed value 19 on every call; it is not computed.
        return 19;
    }

}
