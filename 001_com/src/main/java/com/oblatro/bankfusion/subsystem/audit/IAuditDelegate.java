package com.oblatro.bankfusion.subsystem.audit;

/**
 * Where a subsystem that cannot reach the services itself (messaging) hands its audit entries.
 */
public interface IAuditDelegate {

    void audit(IAuditEntry entry);
}
