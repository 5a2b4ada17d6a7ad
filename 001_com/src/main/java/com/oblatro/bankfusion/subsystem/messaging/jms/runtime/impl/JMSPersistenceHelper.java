package com.oblatro.bankfusion.subsystem.messaging.jms.runtime.impl;

import com.oblatro.bankfusion.common.runtime.service.ServiceManager;
import com.oblatro.bankfusion.subsystem.audit.IAuditService;
import com.oblatro.bankfusion.subsystem.audit.IDefaultAuditEntry;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.DefaultAuditEntry;
import com.oblatro.bankfusion.subsystem.messaging.jms.IJMSPersistenceHelper;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * Records the status of a JMS message in the audit trail: an entry of category "JMS" whose operation is the
 * status and whose secondary data is the message ID.
 */
public class JMSPersistenceHelper implements IJMSPersistenceHelper {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    public void addMessage(String messageId, String status) {
        final IDefaultAuditEntry entry = DefaultAuditEntry.create(BankFusionThreadLocal.getBankFusionEnvironment());
        entry.setCategoryName("JMS");
        entry.setOperation(status);
        entry.setSecondaryData(messageId);
        ((IAuditService) ServiceManager.getService("AuditService")).audit(entry);
    }
}
