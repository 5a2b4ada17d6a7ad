package com.oblatro.bankfusion.subsystem.audit;

import com.fennomex.bankfusion.gateway.ISubsystemFactory;
import com.fennomex.bankfusion.gateway.audit.interfaces.IAuditDetail;

/**
 * The factory of the audit subsystem (SubsystemFactory 107): details of audit entries.
 */
public interface IAuditFactory extends ISubsystemFactory {

    /**
     * @return a detail with a value and no old value
     */
    IAuditDetail getAuditDetail(String name, Object value);

    /**
     * @return a detail of a change from the old value to the new
     */
    IAuditDetail getAuditDetail(String name, Object oldValue, Object newValue);
}
