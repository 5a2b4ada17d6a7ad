/*
 * Ends a session in a fixed order. The UserService session is removed first, so a locator with no
 * session raises 11400042 before any row changes. The login count and the session-details delete
 * then share one transaction of the thread's factory, committed together or rolled back together.
 * The audit entry is built only after the commit and records the count before and after. The
 * security context and the thread's session are cleared last.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOUserLoginNode;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.audit.IAuditFactory;
import com.oblatro.bankfusion.subsystem.audit.mbean.impl.AuditService;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.PersistenceAuditEntry;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.acegisecurity.context.SecurityContextHolder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Logs a user out: the session of the locator leaves the UserService (and the sign-on), the user's UserLoginNode
 * counts one login less and the UserSessionDetails of the client (data 483 or 368: the client's address, 205: the
 * application) are deleted, in a transaction of the thread's persistence factory; the logout is audited and the
 * thread forgets the user.
 */
public class Logout {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(Logout.class.getName());

    /**
     * @return TRUE
     * @throws com.fennomex.bankfusion.core.BankFusionException (event 11400042) if the locator has no session
     */
    public Object logout(ObjectLocator userLocator, BankFusionEnvironment environment, Map data) {
        final IUserService userService = (IUserService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName("UserService");
        // The session leaves UserService first and stays removed even if the database work below
        // fails.
        final IUserSession userSession = userService.removeUserSession(userLocator);
        if (userSession == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400042, new Object[] { "UserService" },
                    logger);
        }
        final String userId = userSession.getUserId();
        String clientIP = (String) (data.get("483") != null ? data.get("483") : data.get("368"));
        if (clientIP != null && clientIP.contains(":")) {
            clientIP = clientIP.substring(0, clientIP.indexOf(':'));
        }
        final String applicationID = (String) data.get("205");

        // Stays 0 when the user has no UserLoginNode row, so the audit then records the count
        // going from 0 to 0.
        int loginCount = 0;
        final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
        factory.beginTransaction();
        try {
            final List nodes = factory.findByQuery("UserLoginNode", "WHERE f_USERNAME=?",
                    Collections.singletonList(userId), null, true);
            // Only the first node is updated should the query return several.
            if (!nodes.isEmpty()) {
                final IBOUserLoginNode node = (IBOUserLoginNode) nodes.get(0);
                loginCount = node.getF_LOGINCOUNT();
                // The count never drops below 0; at 0 the row is left as it is.
                if (loginCount > 0) {
                    node.setF_LOGINCOUNT(loginCount - 1);
                }
            }
            // Without a client address no UserSessionDetails rows are deleted.
            if (clientIP != null && clientIP.length() > 0) {
                final List<Object> params = new ArrayList<Object>();
                params.add(userId);
                params.add(clientIP);
                String where = "WHERE f_APPLICATIONUSERID=? and f_IPADDRESS=?";
                // With an application ID only that application's rows for the user and address go;
                // without one, the rows of all applications for them do.
                if (applicationID != null && applicationID.length() > 0) {
                    where += " and f_APPLICATIONID=?";
                    params.add(applicationID);
                }
                factory.bulkDelete("UserSessionDetails", where, params);
            }
            factory.commitTransaction();
        } catch (RuntimeException exception) {
            // Any RuntimeException undoes both the count change and the deletes and is rethrown,
            // so no audit entry is written and the thread keeps its session.
            factory.rollbackTransaction();
            throw exception;
        }

        // The logout is audited as an UPDATE of the user's User row, under a new GUID as its
        // transaction ID.
        final PersistenceAuditEntry entry = PersistenceAuditEntry.create();
        entry.setClientId(userSession.getChannelID());
        entry.setTransactionId(GUIDGen.getNewGUID());
        entry.setOperation("UPDATE");
        entry.setPrimaryData("User");
        entry.setSecondaryData(userId);
        final IAuditFactory auditFactory = (IAuditFactory) SubsystemFactory.getInstance().getSubsystemFactory(107);
        // Old and new count: 3 is recorded as 3 to 2, and 0 as 0 to 0, as the guard above left it.
        entry.addDetail(auditFactory.getAuditDetail("f_LOGINCOUNT", Integer.valueOf(loginCount),
                Integer.valueOf(Math.max(0, loginCount - 1))));
        if (clientIP != null && clientIP.length() > 0) {
            entry.addDetail(auditFactory.getAuditDetail("CLIENT IP ADDRESS", clientIP));
        }
        entry.addDetail(auditFactory.getAuditDetail("Action", "Logout"));
        ((AuditService) ServiceManager.getService("AuditService")).audit(entry);

        // Both the acegi holder and the thread's session are cleared, so later work on this thread
        // runs without the user.
        SecurityContextHolder.clearContext();
        BankFusionThreadLocal.setUserSession(null);
        if (logger.isInfoEnabled()) {
            logger.info("User " + userId + " logged out");
        }
        return Boolean.TRUE;
    }
}
