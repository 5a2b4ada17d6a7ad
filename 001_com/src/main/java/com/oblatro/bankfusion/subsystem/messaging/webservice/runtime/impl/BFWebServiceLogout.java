/*
 * Logs a user out through the messaging command subsystem, using the user locator. executeLogout
 * raises technical error events when web services are unavailable or the locator is empty. It then
 * runs command 19 of subsystem 106 with the locator set in the command header. A Boolean true in
 * the response data yields the formatted message 11600001; any other response raises error event
 * 11600006 carrying the response's text.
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
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BFWebServiceLogout {
    public final static String cvsRevision = "$Revision: 1.3 $";

    static {
        Tracer.register(cvsRevision);
    }
    private final static transient Log logger = LogFactory.getLog(BFWebServiceLogout.class.getName());
/*
 * Method: executeLogout 
 * Description: The logout method
 * Argument 1 : The String userLocation 
 * Returns : The String type:- Logged out   
 */
    public String executeLogout(String userLocation) {

        if (!((IServerInformation) SystemInformationManager.getInstance()).areWebServicesAvailable(null)) {
            // Web services are not available at this moment.
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600003,
                    null, logger);
        }
        // A null locator and an empty string are treated alike.
        if ((userLocation == null) || userLocation.length() == 0) {
            // Logout Requires the User locator to be populated.
             TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600005
                    ,null, logger);
        }
        IMessagingFactory factory = (IMessagingFactory) SubsystemFactory.getInstance().getSubsystemFactory(
                106);
        ICommandRequest commandHelper = factory.getCommandHelper(19);
        // The locator travels only in the header; no data is set on this command.
        commandHelper.getHeader().setUserLocator(userLocation);
        Object obj = CommandExecuter.executeCommand(commandHelper).getOutgoingMessage();
        // Success needs all three conditions: the message is an ICommandResponse, its data is a
        // Boolean, and that Boolean is true.
        if (obj instanceof ICommandResponse && ((ICommandResponse) obj).getData() instanceof Boolean
                && ((Boolean) ((ICommandResponse) obj).getData()).booleanValue()) {
            return BankFusionMessages.getFormattedMessage("I",
                    11600001, null);
        } else {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600006,
                    new Object[] { obj.toString() }, logger);
        }
        // This line is reached only if raising the error event returns normally.
        return null;
    }
}
