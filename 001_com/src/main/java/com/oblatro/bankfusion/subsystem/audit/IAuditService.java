package com.oblatro.bankfusion.subsystem.audit;

/**
 * The audit service ("AuditService"): it records audit entries in the audit trail.
 */
public interface IAuditService {

    void audit(IAuditEntry entry);
}
