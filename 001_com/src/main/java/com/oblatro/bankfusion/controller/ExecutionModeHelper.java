package com.oblatro.bankfusion.controller;

import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ExecutionModeHelper is the backing helper class for executing commands in direct mode
 * 
 */
public class ExecutionModeHelper {

    private static final Log LOGGER = LogFactory.getLog(ExecutionModeHelper.class.getName());

    /**
     * Flag to indicate if the init method has been run
     */
    public static boolean loaded = false;

    /**
     * Flag to see which mode to operate in. True is direct mode
     */
    public static boolean direct = true;

    /**
     * Reads the execution mode. Uses the MODE property defined in bankfusion.properties. This
     * defaults to DIRECT. If it's set to EJB then direct mode is switched off.
     * 
     * @return boolean indicating if direct mode is set
     */
    public static boolean init() {
        // Only the first call reads the property. Later calls return the stored flag even if the
        // file has changed.
        if (!loaded) {
            // Get the property indicating the mode
            String mode = BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
                    "MODE", (String) null);
            // Only "EJB" in any case, with surrounding spaces trimmed, turns direct mode off. Any
            // other value, or no value, keeps DIRECT.
            if (mode != null && mode.trim().equalsIgnoreCase("EJB")) {
                direct = false;
            }

            if (direct) {
                LOGGER.info("Execution Mode set to DIRECT");
            } else {
                LOGGER.info("Execution Mode set to EJB");
            }

            loaded = true; // This is hit so we don't read the properties file multiple times
        }

        return direct;
    }

    /**
     * Execute the command. If in direct mode then the command is executed directly, otherwise
     * nothing is executed and null is returned.
     * 
     * @param cmd -
     *            the command of type native BF message, or a link entity.
     * @return Serializable - the response, or null
     */
    public static Serializable executeCommand(Object cmd) {
        // direct starts as true, so commands run directly even if init has never been called.
        if (direct) {
            return executeDirect(cmd);
        } else {
            // we shouldn't reach here now
            LOGGER.fatal("Should not reach!");
            return null;
        }
    }

    /**
     * Uses the CommandExecuter to execute the command.
     * 
     * @param message
     * @return the outgoing message if serializable, otherwise Boolean.FALSE
     */
    private static Serializable executeDirect(Object message) {
        final IMessageTransformer transformer = CommandExecuter.executeCommand(message);
        final Object returnValue = transformer.getOutgoingMessage();
        // A null outgoing message also fails this test and becomes Boolean.FALSE. Callers cannot
        // tell it apart from a real FALSE response.
        if (returnValue instanceof Serializable) {
            return (Serializable) returnValue;
        }
        return Boolean.FALSE;
    }

}
