/*
 * A command that returns four help and server settings read from conf/bankfusion.properties. The
 * map is built on the first execute and kept in the public static HELP_PROPERTIES, which every
 * later call returns as is. The command reports that it needs no command-managed transaction and
 * performs no update.
 */
package com.oblatro.bankfusion.command.impl;

import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetHelpPropertiesCommand extends com.fennomex.bankfusion.servercommon.commands.AbstractCommand {

    public static final String cvsRevision = "$Revision: 1.2 $";

    /**
     * Logger for this class
     */
    private final static transient Log logger = LogFactory.getLog(GetHelpPropertiesCommand.class.getName());

    // HelpData Keys
    public static HashMap<String, String> HELP_PROPERTIES = null;

    static {
        Tracer.register(cvsRevision);
    }

    @Override
    protected HashMap execute() {
        // After the first build, later edits to the properties file are not seen. A property
        // missing from the file is stored as null, because null is the default passed in.
        if (HELP_PROPERTIES == null) {
            HELP_PROPERTIES = new HashMap<String, String>();
            HELP_PROPERTIES.put("help_docs_path", BankFusionPropertySupport
                    .getProperty("conf/bankfusion.properties", "HELP_DOCS_PATH", null));
            HELP_PROPERTIES.put("server_host", BankFusionPropertySupport.getProperty(
                    "conf/bankfusion.properties", "SERVER_HOST", null));
            HELP_PROPERTIES.put("server_port", BankFusionPropertySupport.getProperty(
                    "conf/bankfusion.properties", "SERVER_PORT", null));
            HELP_PROPERTIES.put("application_context", BankFusionPropertySupport.getProperty(
                    "conf/bankfusion.properties", "APPLICATION_CONTEXT", null));
        }

        // The shared static map itself is returned, so every caller gets the same instance.
        return HELP_PROPERTIES;
    }

    @Override
    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    /**
     * Left empty, so the incoming message descriptor is not changed, unlike in StartupCommand,
     * which sets it to null.
     */
    @Override
    protected void setIncomingMessageDescriptor() {
    }

    @Override
    public boolean isUpdateCommand() {
        return false;
    }

}
