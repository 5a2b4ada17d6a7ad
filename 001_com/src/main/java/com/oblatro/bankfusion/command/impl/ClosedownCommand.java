/*
 * Records a closedown audit entry, then shuts the service manager down and returns Boolean.TRUE.
 * It reads no incoming message structure and does not ask for a command-managed transaction.
 */
package com.oblatro.bankfusion.command.impl;

import com.oblatro.bankfusion.subsystem.audit.mbean.impl.AuditService;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.PersistenceAuditEntry;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClosedownCommand extends com.fennomex.bankfusion.servercommon.commands.AbstractCommand {

    public static final String cvsRevision = "$Revision: 1.3 $";

    private final static transient Log logger = LogFactory.getLog(ClosedownCommand.class.getName());

    static {
        Tracer.register(cvsRevision);
    }

    protected Object execute() {
        if (logger.isDebugEnabled()) {
            logger.debug("> ");
        }

        // Auditing runs first, before the service manager is closed down, while the AuditService
        // is still looked up through it.
        executeAuditing();

        IServiceManager sm = ServiceManagerFactory.getInstance()
                .getServiceManager();
        sm.closedown();

        if (logger.isDebugEnabled()) {
            logger.debug("< Response: " + Boolean.TRUE);
        }

        return Boolean.TRUE;
    }

    public boolean isUpdateCommand() {
        return false;
    }

    /**
     * A null descriptor is set, since execute reads no request fields.
     */
    protected void setIncomingMessageDescriptor() {
        msgTransformer.setIncomingMessageDescriptor(null);
    }

    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    /**
     * Builds an UPDATE audit entry with a new GUID as transaction id, this class's name as primary
     * data, and "closedown" as both user id and user location, then passes it to the AuditService.
     */
    private void executeAuditing() {

        PersistenceAuditEntry pEntry = PersistenceAuditEntry.create();

        pEntry.setTransactionId(GUIDGen.getNewGUID());
        pEntry.setOperation("UPDATE");
        pEntry.setPrimaryData(ClosedownCommand.class.getName());
        pEntry.setUserId("closedown");
        pEntry.setUserLocation("closedown");

        // Audit it
        IServiceManager sm = ServiceManagerFactory.getInstance()
                .getServiceManager();
        AuditService auditService = (AuditService) sm
                .getServiceForName("AuditService");
        auditService.audit(pEntry);
    }
}
