package com.oblatro.bankfusion.subsystem.audit;

/**
 * An audit entry of a microflow or command run ("MicroFlow", "FAILED", the message).
 */
public interface IDefaultAuditEntry extends IAuditEntry {

    void setCategoryName(String categoryName);

    void setOperation(String operation);

    void setSecondaryData(String secondaryData);
}
