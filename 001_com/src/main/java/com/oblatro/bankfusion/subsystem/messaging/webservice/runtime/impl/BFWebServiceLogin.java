/*
 * Logs a user in through the messaging command subsystem and returns the new user locator.
 * executeLogin raises technical error events when web services are unavailable or a credential is
 * missing. It then puts the user ID, the password and an Integer -1 into a command map and runs
 * command 20 of subsystem 106 through CommandExecuter. The locator is read from the header of the
 * response.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.management.gateway.interfaces.IServerInformation;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BFWebServiceLogin {

    /**
     * This revision string is registered with Tracer when the class loads.
     */
    public final static String cvsRevision = "$Revision: 1.3 $";

    static {
        Tracer.register(cvsRevision);
    }

    private final static transient Log logger = LogFactory.getLog(BFWebServiceLogin.class.getName());
    /*
     * Method: executeLogin 
     * Description: The logic for Login
     * Argument 1 : The String type userID 
     * Argument 2 : The String type Password
     * Returns : The user locator of the logged-in user
     */
    public String executeLogin(String userID, String password) {
       
        if (logger.isDebugEnabled()) {
            logger.debug("Logging In - " + userID);
        }
        
        // The event is raised with no arguments. Execution continues past this point only if
        // raising the event returns normally.
        if (!((IServerInformation) SystemInformationManager.getInstance()).areWebServicesAvailable(null)) {
            // Web services are not available at this moment.
             TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600003,
                    null, logger);
        }
        // A null value and an empty string both count as missing, for either the user ID or the
        // password.
        if ((userID == null) || (userID.length() == 0) || (password == null) || (password.length() == 0)) {

            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600008,
                    null, logger);
        }
        // The map is keyed by string field codes and becomes the command's data.
        HashMap commandHash = new HashMap();
        commandHash.put("048", userID);
        commandHash.put("049", password);
        commandHash.put("055", new Integer(-1));
        IMessagingFactory factory = (IMessagingFactory) SubsystemFactory.getInstance().getSubsystemFactory(
                106);
        ICommandRequest commandHelper = factory.getCommandHelper(20);
        commandHelper.setData(commandHash);
        // The outgoing message is cast to ICommandResponse, and the user locator in its header is
        // the value returned.
        Object obj = CommandExecuter.executeCommand(commandHelper).getOutgoingMessage();
        return ((ICommandResponse) obj).getHeader().getUserLocator();
    }
}
