package com.oblatro.bankfusion.subsystem.audit.runtime.impl;

import com.fennomex.bankfusion.audit.entries.AuditEntry;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.audit.IDefaultAuditEntry;

/**
 * An audit entry of a microflow or command run, such as a failed microflow ("MicroFlow", "FAILED", the message).
 */
public class DefaultAuditEntry extends AuditEntry implements IDefaultAuditEntry {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    protected DefaultAuditEntry() {
        setTransactionId(GUIDGen.getNewGUID());
    }

    /**
     * @param env the environment of the run, may be null; it is not read (the caller fills in the entry), as in
     *            MessagingAuditEntry.createAuditEntry
     * @return a new entry with a new transaction ID
     */
    public static IDefaultAuditEntry create(Object env) {
        return new DefaultAuditEntry();
    }
}
