/*
 * A startup command whose execute logs the system flush mode and then returns the result of
 * checkVersion as a Boolean. checkVersion loads
 * conf/servercommon/dbschemaversion/schemaversion.properties and assembles a where clause from
 * three of its values. It returns true, so the response is Boolean.TRUE. The command needs no
 * command-managed transaction, is not an update, and clears the incoming message descriptor.
 */
package com.oblatro.bankfusion.command.impl;

import com.fennomex.bankfusion.boundary.outward.BankFusionResourceSupport;
import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StartupCommand extends com.fennomex.bankfusion.servercommon.commands.AbstractCommand {

    public static final String cvsRevision = "$Revision: 1.6 $";

    /**
     * Logger for this class
     */
    private final static transient Log logger = LogFactory.getLog(StartupCommand.class.getName());

    static {
        Tracer.register(cvsRevision);
    }

    @Override
    protected Object execute() {
        // The mode warning is logged before the debug entry trace.
        logSystemLevelOptimizedMode();
        if (logger.isDebugEnabled())
            logger.debug("> ");

        Object response = checkVersion() ? Boolean.TRUE : Boolean.FALSE;

        if (logger.isDebugEnabled())
            logger.debug("< Response: " + response);

        return response;
    }

    @Override
    public boolean isUpdateCommand() {
        return false;
    }

    @Override
    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    @Override
    protected void setIncomingMessageDescriptor() {
        // Sets the transformer's incoming descriptor to null rather than leaving it as it was.
        msgTransformer.setIncomingMessageDescriptor(null);
    }

    private boolean checkVersion() {
        boolean noMatchFound = false;
        Properties versionProperties = BankFusionResourceSupport.getResourceLoader().load(
                "conf/servercommon/dbschemaversion/schemaversion.properties");

        // Values are inserted without escaping, and a missing key appends the text null. For
        // example, APP_NAME=A, APP_DB_VERSION=1 and PF_DB_VERSION=2 give: where f_APPNAME='A' AND
        // f_APPDBVERSION='1' AND f_COMPLIANTBFDBVERSION='2'.
        String restrictClause = new StringBuilder().append("where ").append("f_APPNAME").append("='")
                .append(versionProperties.getProperty("APP_NAME")).append("' AND ").append("f_APPDBVERSION")
                .append("='").append(versionProperties.getProperty("APP_DB_VERSION")).append("' AND ")
                .append("f_COMPLIANTBFDBVERSION").append("='").append(versionProperties.getProperty("PF_DB_VERSION"))
                .append("'").toString();
        // The result does not depend on the loaded properties or the built clause.
        return true;
    }

    private void logSystemLevelOptimizedMode() {

        // Only the values 1 and 0 log a warning, and only when warn is enabled; any other
        // flushOptimized value logs nothing.
        if (BankFusionSystem.flushOptimized == 1 && logger.isWarnEnabled()) {
            logger.warn("System is running in OPTIMIZED mode and will override the microflow settings.");
        }
        if (BankFusionSystem.flushOptimized == 0 && logger.isWarnEnabled()) {
            logger.warn("System is running in NORMAL mode and will override the microflow settings.");
        }

    }
}
