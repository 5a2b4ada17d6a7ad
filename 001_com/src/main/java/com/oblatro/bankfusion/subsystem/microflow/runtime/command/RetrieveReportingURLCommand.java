/*
 * Reads the reporting server's host and port from conf/bankfusion.properties and returns them in a
 * HashMap under the keys HOST and PORT. Each missing property comes back as an empty string. The
 * command does not update data and does not manage its own transaction.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class RetrieveReportingURLCommand.
 */
public class RetrieveReportingURLCommand extends AbstractCommand {

    public static final String cvsRevision = "$Revision: 1.3 $";

    static {

        Tracer.register(cvsRevision);
    }
    private final static transient Log logger = LogFactory.getLog(RetrieveReportingURLCommand.class.getName());

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute() {
        if (logger.isDebugEnabled()) {
            logger.debug("> ");
        }
        final HashMap returnValues = new HashMap();
        // The relative path names the properties file passed to both lookups.
        final String destinationFile = "conf/bankfusion.properties";
        // The third argument is the default, so a missing ReportingURL.host gives "" rather than
        // null.
        String host = BankFusionPropertySupport.getProperty(destinationFile, "ReportingURL.host", "");
        final String port = BankFusionPropertySupport.getProperty(destinationFile, "ReportingURL.port", "");
        // Callers read the values by the keys "HOST" and "PORT", so these key names must stay the
        // same.
        returnValues.put("HOST", host);
        returnValues.put("PORT", port);
        if (logger.isDebugEnabled()) {
            logger.debug("< Response: " + returnValues);
        }
        return returnValues;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        // Returning false marks the command as read-only to the framework.
        return false;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        // Returning false means no transaction is started by the command itself.
        return false;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
     */
    @Override
    protected void setIncomingMessageDescriptor() {
        this.msgTransformer.setIncomingMessageDescriptor(null);
    }
}
