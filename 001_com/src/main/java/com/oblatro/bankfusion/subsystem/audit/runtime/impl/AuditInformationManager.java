package com.oblatro.bankfusion.subsystem.audit.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * The audit information of access decisions that CommandAccessVoter is configured with (its auditManager
 * property). The voter holds it and uses none of its members; the entries themselves go to AuditService.
 */
public class AuditInformationManager {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }
}
