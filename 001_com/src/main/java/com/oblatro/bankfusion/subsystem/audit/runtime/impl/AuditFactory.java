package com.oblatro.bankfusion.subsystem.audit.runtime.impl;

import com.fennomex.bankfusion.gateway.audit.interfaces.IAuditDetail;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.audit.IAuditFactory;

/**
 * The factory of the audit subsystem, which SubsystemFactory hands out as number 107: it makes the details of
 * audit entries.
 */
public class AuditFactory implements IAuditFactory {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    public IAuditDetail getAuditDetail(String name, Object value) {
        return new AuditDetail(name, value);
    }

    public IAuditDetail getAuditDetail(String name, Object oldValue, Object newValue) {
        return new AuditDetail(name, oldValue, newValue);
    }
}
