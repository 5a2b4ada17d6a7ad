package com.oblatro.bankfusion.subsystem.audit.mbean.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOAudit;
import com.fennomex.bankfusion.gateway.audit.interfaces.IAuditDetail;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.audit.IAuditService;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.audit.IAuditEntry;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceService;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The server's audit service, "AuditService": each entry becomes a row of the business object Audit (table
 * BFTB_AUDIT), written and committed at once through a private factory of "PersistenceService", so that it stays
 * when the caller's own transaction is rolled back. Its details are one text, a line each: "name: old -> new" or
 * "name: value". When the entry cannot be stored (no persistence service, a database error) it is written to this
 * class's log instead; auditing never fails the caller.
 */
public class AuditService extends AbstractService implements IAuditService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(AuditService.class.getName());

    public static final String AUDIT_SERVICE = "AuditService";

    /** the business object of the audit trail */
    public static final String AUDIT_BO = "Audit";

    private static final String PERSISTENCE_SERVICE = "PersistenceService";

    /** the length of the shorter columns of BFTB_AUDIT */
    private static final int SHORT_COLUMN = 255;

    @Override
    protected String getServiceName() {
        return AUDIT_SERVICE;
    }

    public void audit(IAuditEntry entry) {
        if (entry == null) {
            return;
        }
        final IPersistenceObjectsFactory factory;
        try {
            factory = ((IPersistenceService) ServiceManagerFactory.getInstance().getServiceManager()
                    .getServiceForName(PERSISTENCE_SERVICE)).getPrivatePersistenceFactory(false);
        } catch (RuntimeException exception) {
            logger.warn("Audit (not stored, " + exception.getMessage() + "): " + describe(entry));
            return;
        }
        try {
            factory.beginTransaction();
            factory.create(AUDIT_BO, toAudit(entry, (IBOAudit) factory.getStatelessNewInstance(AUDIT_BO)));
            factory.commitTransaction();
            if (logger.isDebugEnabled()) {
                logger.debug("Audit: " + describe(entry));
            }
        } catch (RuntimeException exception) {
            logger.error("Audit (not stored): " + describe(entry), exception);
        } finally {
            factory.closePrivateSession();
        }
    }

    private static IBOAudit toAudit(IAuditEntry entry, IBOAudit audit) {
        audit.setF_AUDITTIME(new Timestamp(entry.getAuditTime().getTime()));
        audit.setF_CATEGORYNAME(cut(entry.getCategoryName()));
        audit.setF_OPERATION(cut(entry.getOperation()));
        audit.setF_EVENTTYPE(cut(entry.getEventType()));
        audit.setF_PRIMARYDATA(entry.getPrimaryData());
        audit.setF_SECONDARYDATA(entry.getSecondaryData());
        audit.setF_USERID(cut(entry.getUserId()));
        audit.setF_CLIENTID(cut(entry.getClientId()));
        audit.setF_TRANSACTIONID(cut(entry.getTransactionId()));
        audit.setF_USERLOCATION(cut(entry.getUserLocation()));
        audit.setF_MFID(cut(entry.getMfId()));
        audit.setF_RUNTIMEMFID(cut(entry.getRuntimeMfId()));
        audit.setF_DETAILS(details(entry));
        return audit;
    }

    /**
     * @return the details, a line each, or null if there are none
     */
    private static String details(IAuditEntry entry) {
        if (entry.getDetails() == null || entry.getDetails().isEmpty()) {
            return null;
        }
        final StringBuilder text = new StringBuilder();
        for (IAuditDetail detail : entry.getDetails()) {
            text.append(text.length() == 0 ? "" : "\n").append(detail.getName()).append(": ");
            if (detail.getOldValue() != null) {
                text.append(text(detail.getOldValue())).append(" -> ");
            }
            text.append(text(detail.getNewValue()));
        }
        return text.toString();
    }

    private static String text(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
    }

    private static String cut(String value) {
        return value == null || value.length() <= SHORT_COLUMN ? value : value.substring(0, SHORT_COLUMN);
    }

    private static String describe(IAuditEntry entry) {
        return "[" + entry.getAuditTime() + "] " + entry.getCategoryName() + " " + entry.getOperation()
                + (entry.getEventType() == null ? "" : " " + entry.getEventType()) + " primary=" + entry.getPrimaryData()
                + " secondary=" + entry.getSecondaryData() + " user=" + entry.getUserId() + " client="
                + entry.getClientId() + " location=" + entry.getUserLocation() + " transaction="
                + entry.getTransactionId() + " mf=" + entry.getMfId() + "/" + entry.getRuntimeMfId()
                + (details(entry) == null ? "" : " details={" + details(entry).replace('\n', ';') + "}");
    }
}
