package com.oblatro.bankfusion.subsystem.audit;

import com.fennomex.bankfusion.gateway.audit.interfaces.IAuditDetail;

import java.util.Date;
import java.util.List;

/**
 * An entry of the audit trail: what was done (category, operation, event type, primary and secondary data), by
 * whom and where (user, client, user location), in which transaction and microflow, when, and its details.
 */
public interface IAuditEntry {

    Date getAuditTime();

    String getCategoryName();

    String getOperation();

    String getEventType();

    String getPrimaryData();

    String getSecondaryData();

    String getUserId();

    String getClientId();

    String getTransactionId();

    String getUserLocation();

    String getMfId();

    String getRuntimeMfId();

    List<IAuditDetail> getDetails();

    void addDetail(IAuditDetail detail);
}
