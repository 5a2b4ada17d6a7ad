/*
 * Represents one logged-in session: it holds the session's token and a queue of pending commander
 * requests. As a Runnable, it polls that queue once a second while logged in. Queueing and running
 * go through one synchronized method, so adding a request never overlaps a pass over the queue. A
 * queued request runs once its execution time is reached; logOut clears the logged-in flag so the
 * loop stops, runs every pending request at once, then sends the logout command.
 */
package com.fennomex.bankfusion.commander;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ILogoutRequest;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUser;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUserToken;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderValidationError;
import com.fennomex.bankfusion.commander.requests.ICommanderRequest;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class User implements IUser {

    public static final String CVS_REVISION = "$Revision: 1.1.2.7 $";//$NON-NLS-1$
    static {
        Tracer.register(CVS_REVISION);
    }

    private IUserToken userToken = null;

    /**
     * Starts true, so the polling loop runs as soon as the thread starts; only logOut or
     * setLoggedIn clear it.
     */
    private boolean loggedIn = true;

    private boolean loggingOut = false;

    private Collection<ICommanderRequest> commanderRequests = new ArrayList<ICommanderRequest>();

    private static final transient Log logger = LogFactory.getLog(User.class.getName());

    public User(IUserToken userToken) {
        setUserToken(userToken);
    }
    
    public String getName() {
        return getUserToken().getName();
    }


    public IUserToken getUserToken() {
        return this.userToken;
    }

    private void setUserToken(IUserToken userToken) {
        this.userToken = userToken;
    }

    private boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setLoggingOut(boolean loggingOut) {
        this.loggingOut = loggingOut;
    }

    public boolean isLoggingOut() {
        return this.loggingOut;
    }

    /**
     * Order matters: clearing loggedIn before the flush makes executeCommanderRequests ignore
     * execution times, so queued close requests run now rather than being left behind. The logout
     * command then runs last. The polling thread exits after its current sleep.
     */
    public void logOut(ILogoutRequest logoutRequest) {
        setLoggedIn(false);
        manipulateCommanderRequests(null); // will execute the rest
        setLoggingOut(false);
        executeLogoutRequest(logoutRequest);
    }

    /**
     * Executes the pending requests when given null, otherwise queues the request.
     */
    private synchronized void manipulateCommanderRequests(ICommanderRequest commanderRequest) {
        if (commanderRequest == null) {
            executeCommanderRequests();
            return;
        }
        getCommanderRequests().add(commanderRequest);
    }

    private Collection<ICommanderRequest> getCommanderRequests() {
        return this.commanderRequests;
    }

    public void addCommanderRequest(ICommanderRequest commanderRequest) {
        manipulateCommanderRequests(commanderRequest);
    }

    /**
     * A failure in one pass is logged and the loop continues; the thread ends when loggedIn is
     * false at the next check, about once a second.
     */
    public void run() {
        while (isLoggedIn()) {
            try {
                manipulateCommanderRequests(null);
                Thread.sleep(1000);
            } catch (Exception exception) {
                logger.error(exception);
            }
        }
    }

    /**
     * Runs the requests that are due; once logged out, all pending requests run.
     */
    private void executeCommanderRequests() {
        Iterator<ICommanderRequest> iterator = getCommanderRequests().iterator();
        ICommanderRequest commanderRequest = null;
        // Finished requests are gathered here and removed after the loop, since removing through
        // the collection while iterating it would throw ConcurrentModificationException.
        Collection<ICommanderRequest> executedRequests = new ArrayList<ICommanderRequest>();
        while (iterator.hasNext()) {
        	commanderRequest = iterator.next();
        	// While logged in, a request whose execution time is still in the future is skipped.
        	// For example, a request due at now plus 5000 ms waits about five passes of the
        	// one-second loop. Once logged out, every request runs regardless of its time.
        	if (isLoggedIn() && commanderRequest.getExecutionTime() > System.currentTimeMillis()) {
        		continue;
        	}
        	try {
        		commanderRequest.executeCommand();
        	} catch (BankFusionCommanderValidationError bankFusionCommanderValidationError) {
        		logger.info("Error arose: " + bankFusionCommanderValidationError);
        	} catch (Exception exception) {
        		logger.error("Error arose: " + exception);
        	} finally {
        		// Added in finally, so a request that throws is still removed and never retried.
        		executedRequests.add(commanderRequest);
        	}
        }
        iterator = executedRequests.iterator();
        while (iterator.hasNext()) {
            commanderRequest = iterator.next();
            getCommanderRequests().remove(commanderRequest);
        }
    }

    /**
     * Only BankFusionCommanderError is caught and logged; any other exception propagates to the
     * caller of logOut.
     */
    private void executeLogoutRequest(ILogoutRequest logoutRequest) {
        try {
            logoutRequest.executeCommand();
        } catch (BankFusionCommanderError bankFusionCommanderError) {
            logger.error(bankFusionCommanderError);
        }
    }

}
