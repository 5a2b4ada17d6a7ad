package com.fennomex.bankfusion.servercommon.services.audit;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.audit.IAuditService}.
 */
public interface IAuditService extends com.oblatro.bankfusion.subsystem.audit.IAuditService {
}
