/*
 * Pairs getters and setters for a stored audit record. Names match AuditEntry's fields, but the
 * time is a java.sql.Timestamp, not a java.util.Date, and the details are one String, not a list.
 */
package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

import java.sql.Timestamp;

/**
 * The business object Audit: an entry of the audit trail (table BFTB_AUDIT), its details as text.
 */
public interface IBOAudit extends SimplePersistentObject {

    /**
     * A java.sql.Timestamp keeps both the date and the time of day.
     */
    Timestamp getF_AUDITTIME();

    void setF_AUDITTIME(Timestamp audittime);

    String getF_CATEGORYNAME();

    void setF_CATEGORYNAME(String categoryname);

    String getF_OPERATION();

    void setF_OPERATION(String operation);

    String getF_EVENTTYPE();

    void setF_EVENTTYPE(String eventtype);

    String getF_PRIMARYDATA();

    void setF_PRIMARYDATA(String primarydata);

    String getF_SECONDARYDATA();

    void setF_SECONDARYDATA(String secondarydata);

    String getF_USERID();

    void setF_USERID(String userid);

    String getF_CLIENTID();

    void setF_CLIENTID(String clientid);

    String getF_TRANSACTIONID();

    void setF_TRANSACTIONID(String transactionid);

    String getF_USERLOCATION();

    void setF_USERLOCATION(String userlocation);

    String getF_MFID();

    void setF_MFID(String mfid);

    String getF_RUNTIMEMFID();

    void setF_RUNTIMEMFID(String runtimemfid);

    /**
     * A single String, so a list of details has to be turned into text before it is set.
     */
    String getF_DETAILS();

    void setF_DETAILS(String details);
}
