/*
 * Carries one audit record: the creation time, a set of descriptive strings filled through
 * setters, and a list of detail objects. The time is fixed when the object is built and only
 * copies of it leave; the details can only grow through addDetail and are read through a view that
 * refuses changes. Only subclasses or this package can create one, since the constructor is
 * protected.
 */
package com.fennomex.bankfusion.audit.entries;

import com.fennomex.bankfusion.gateway.audit.interfaces.IAuditDetail;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.audit.IAuditEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * An entry of the audit trail, stamped with the time it was made; the kinds of entries (persistence, microflow,
 * messaging) extend it and fill in its fields. AuditService records it.
 */
public class AuditEntry implements IAuditEntry {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        // Runs once, when the class is first initialised.
        Tracer.register(CVS_REVISION);
    }

    /**
     * Captured at construction and never reassigned, so it is the moment the object was created.
     */
    private final Date auditTime = new Date();

    private String categoryName;

    private String operation;

    private String eventType;

    private String primaryData;

    private String secondaryData;

    private String userId;

    private String clientId;

    private String transactionId;

    private String userLocation;

    private String mfId;

    private String runtimeMfId;

    /**
     * Never holds null, because addDetail filters it out; final, so the view from getDetails
     * always reads this same list.
     */
    private final List<IAuditDetail> details = new ArrayList<IAuditDetail>();

    /**
     * Protected so only subclasses or classes in this package can build an entry.
     */
    protected AuditEntry() {
    }

    public Date getAuditTime() {
        // Returns a copy; a caller that changes the returned Date cannot move the stored time.
        return new Date(auditTime.getTime());
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPrimaryData() {
        return primaryData;
    }

    public void setPrimaryData(String primaryData) {
        this.primaryData = primaryData;
    }

    public String getSecondaryData() {
        return secondaryData;
    }

    public void setSecondaryData(String secondaryData) {
        this.secondaryData = secondaryData;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getMfId() {
        return mfId;
    }

    public void setMfId(String mfId) {
        this.mfId = mfId;
    }

    public String getRuntimeMfId() {
        return runtimeMfId;
    }

    public void setRuntimeMfId(String runtimeMfId) {
        this.runtimeMfId = runtimeMfId;
    }

    public List<IAuditDetail> getDetails() {
        // A read-only view, not a snapshot: details added later show up in a view already handed
        // out, and add or remove on it throws UnsupportedOperationException.
        return Collections.unmodifiableList(details);
    }

    /**
     * Adds the detail; a null detail is ignored.
     */
    public void addDetail(IAuditDetail detail) {
        if (detail != null) {
            details.add(detail);
        }
    }
}
