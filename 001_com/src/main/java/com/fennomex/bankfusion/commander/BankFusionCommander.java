/*
 * Front door for commander requests: each public operation first makes sure the request's user has
 * a session by calling login, then runs the request's own executeCommand. For microflows it also
 * queues a close request on that user afterwards. Logged-in users live in a manager, taken from
 * its singleton unless one was injected, and a request is matched to a user by its username or its
 * user token. addLoggedInUser wraps a token in a User and registers it with that manager, which is
 * what later lets login and the close step find it.
 */
package com.fennomex.bankfusion.commander;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommandRequester;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginRequest;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginResponse;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILogoutRequest;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUser;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUserToken;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.LoginRequest;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.LogoutRequest;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderWarning;
import com.fennomex.bankfusion.commander.requests.CloseMicroflowRequest;
import com.fennomex.bankfusion.commander.requests.ICommanderRequest;
import com.fennomex.bankfusion.commander.requests.IExecuteMicroflowRequest;
import com.fennomex.bankfusion.commander.requests.IExecuteMicroflowResponse;
import com.fennomex.bankfusion.commander.requests.LoginResponse;
import com.fennomex.bankfusion.commander.requests.microflow.IUnparkMicroflowRequest;
import com.fennomex.bankfusion.commander.requests.security.ISecurityRelatedRequest;
import com.fennomex.bankfusion.commander.requests.security.ISecurityRelatedResponse;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BankFusionCommander implements IBankFusionCommander {
    public static final String CVS_REVISION = "$Revision: 1.1.2.6 $";//$NON-NLS-1$
    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(BankFusionCommander.class.getName());
    private IBankFusionCommanderManager bankFusionCommanderManager = null;

    /**
     * Falls back to the singleton only when nothing is set, so a manager passed to
     * setBankFusionCommanderManager before first use takes precedence.
     */
    private IBankFusionCommanderManager getBankFusionCommanderManager() {
        if (this.bankFusionCommanderManager == null) {
            this.bankFusionCommanderManager = BankFusionCommanderManager.getInstance();
        }
        return this.bankFusionCommanderManager;
    }

    public void setBankFusionCommanderManager(IBankFusionCommanderManager bankFusionCommanderManager) {
        this.bankFusionCommanderManager = bankFusionCommanderManager;
    }

    /**
     * When the manager already holds a user for the request's name or token, no login command is
     * sent and the response is built from that user's existing token. Otherwise the request runs
     * and its result is cast to ILoginResponse.
     */
    public ILoginResponse login(ILoginRequest loginRequest) throws BankFusionCommanderError {
        if (isLoggedIn(loginRequest)) {
            logger.info("Already logged in");
            return new LoginResponse(getBankFusionCommanderManager().getLoggedInUser(loginRequest).getUserToken());
        }
        return (ILoginResponse) loginRequest.executeCommand();
    }

    /**
     * The manager ignores a token it already holds; otherwise it stores the new User and starts it
     * on its own thread.
     */
    public void addLoggedInUser(IUserToken userToken) {
        IUser user = new User(userToken);
        getBankFusionCommanderManager().addLoggedInUser(user);
    }

    /**
     * A request with no matching user is silently ignored; otherwise the user flushes its pending
     * requests and then runs the logout command.
     */
    public void logout(ILogoutRequest logoutRequest) {
        if (!isLoggedIn(logoutRequest)) {
            return;
        }
        getBankFusionCommanderManager().getLoggedInUser(logoutRequest).logOut(logoutRequest);
    }

    /**
     * The login request is built from the microflow request, so both carry the same user identity.
     * The finally block queues the close even when the microflow throws, but a failing login
     * throws before the try and so queues nothing.
     */
    public IExecuteMicroflowResponse executeMicroflow(IExecuteMicroflowRequest executeMicroflowRequest) throws BankFusionCommanderError, BankFusionCommanderWarning {
        login(new LoginRequest(executeMicroflowRequest));
        try {
            return (IExecuteMicroflowResponse) executeMicroflowRequest.executeCommand();
        } finally {
            closeMicroflow(executeMicroflowRequest);
        }

    }
    
    /**
     * Same login, run and close sequence as executeMicroflow, applied to an unpark request, which
     * is passed to closeMicroflow as an IExecuteMicroflowRequest.
     */
    public IExecuteMicroflowResponse unparkMicroflow(IUnparkMicroflowRequest unparkMicroflowRequest) throws BankFusionCommanderError, BankFusionCommanderWarning {

        login(new LoginRequest(unparkMicroflowRequest));
        try {
            return (IExecuteMicroflowResponse) unparkMicroflowRequest.executeCommand();
        } finally {
            closeMicroflow(unparkMicroflowRequest);
        }

    }

    /**
     * Unlike the microflow paths, nothing is queued afterwards and the session stays open.
     */
    public ISecurityRelatedResponse executeSecurityRelatedRequest(ISecurityRelatedRequest securityRelatedRequest) {
        login(new LoginRequest(securityRelatedRequest));
        return (ISecurityRelatedResponse) securityRelatedRequest.executeCommand();
    }

    /**
     * Queues a close request for the microflow with the logged-in user.
     */
    private void closeMicroflow(IExecuteMicroflowRequest executeMicroflowRequest) {
        // Relies on login having put a user in the manager. The close does not run here; it runs
        // when that user's pending requests are next processed, by its polling loop or at logout.
        getBankFusionCommanderManager().getLoggedInUser(executeMicroflowRequest).addCommanderRequest(new CloseMicroflowRequest(executeMicroflowRequest));

    }

    /**
     * The lookup also attaches the found user to the request, as a side effect of getLoggedInUser.
     */
    private boolean isLoggedIn(ICommanderRequest commanderRequest) {
        IUser user = getBankFusionCommanderManager().getLoggedInUser(commanderRequest);
        if (user != null) {
            return true;
        }
        return false;
    }

    /**
     * Logs in, runs the request, then sends a logout for the same username and requester. As a
     * result the user's pending requests are flushed and the session ends before the response is
     * returned.
     */
    public ICommanderResponse executeRetriveGerericArtefactCmd(ICommanderRequest executeRetriveGenericArtefactReq) {
        
        login(new LoginRequest(executeRetriveGenericArtefactReq));
        
        ICommanderResponse commandResp= executeRetriveGenericArtefactReq.executeCommand(); 
        ICommandRequester cmdRequester=executeRetriveGenericArtefactReq.getCommandRequester();
        logout( new LogoutRequest(executeRetriveGenericArtefactReq.getUsername(),cmdRequester));
        logger.info("Command Execution Comlpeted"); 
        return commandResp;
    }

}
