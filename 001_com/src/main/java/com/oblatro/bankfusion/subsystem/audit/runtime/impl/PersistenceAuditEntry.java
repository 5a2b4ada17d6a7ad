package com.oblatro.bankfusion.subsystem.audit.runtime.impl;

import com.fennomex.bankfusion.audit.entries.AuditEntry;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * An audit entry of a change to persistent data, or of a command: the operation ("UPDATE", "DELETE", "FAILED"),
 * the business object or command (primary data) and what it was done to or why (secondary data), with details.
 */
public class PersistenceAuditEntry extends AuditEntry {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /** the category of these entries */
    public static final String PERSISTENCE_CAT_NAME = "Persistence";

    protected PersistenceAuditEntry() {
        setCategoryName(PERSISTENCE_CAT_NAME);
        setTransactionId(GUIDGen.getNewGUID());
    }

    /**
     * @return a new entry of the category "Persistence", with a new transaction ID
     */
    public static PersistenceAuditEntry create() {
        return new PersistenceAuditEntry();
    }
}
