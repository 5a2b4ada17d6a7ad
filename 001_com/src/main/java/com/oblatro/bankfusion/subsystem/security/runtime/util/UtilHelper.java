package com.oblatro.bankfusion.subsystem.security.runtime.util;

import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * What the ways into the server that run outside a command (the ESB routes, the JMS requests) share with the
 * commands: putting the session of a logged-in user on the thread, and turning a failure into a BankFusion
 * exception.
 */
public final class UtilHelper {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final transient Log LOG = LogFactory.getLog(UtilHelper.class.getName());

    /** the event of an internal error */
    private static final int INTERNAL_ERROR = 10300025;

    private UtilHelper() {
    }

    /**
     * Makes the user of the locator the user of the environment and of the thread: its locator, its session
     * (from the UserService) and its security context.
     *
     * @throws BankFusionException 11500024 if there is no locator, 11500025 if the user has no session
     */
    public static void setUserSession(String userLocator, BankFusionEnvironment env) {
        if (userLocator == null || userLocator.length() == 0) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11500024, null, LOG);
        }
        final ObjectLocator locator = new ObjectLocator(userLocator);
        env.setUserLocn(locator);
        BankFusionThreadLocal.setUserLocator(locator);
        final IUserService userService = (IUserService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName("UserService");
        final IUserSession session = userService.getUserSession(locator);
        if (session == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11500025,
                    new Object[] { "No session for user locator " + userLocator }, LOG);
        }
        BankFusionThreadLocal.setUserSession(session);
        SecurityContextHolder.setContext((SecurityContext) session.getSecurityContext());
    }

    /**
     * @return the failure as a BankFusion exception: itself if it is one, else one of the event of a BankFusion
     *         exception of the older kind, else the internal error 10300025, caused by it
     */
    public static BankFusionException createBankFusionException(Throwable throwable) {
        if (throwable instanceof BankFusionException) {
            return (BankFusionException) throwable;
        }
        if (throwable instanceof com.oblatro.bankfusion.common.exception.BankFusionException) {
            return new BankFusionException(throwable);
        }
        return new BankFusionException(INTERNAL_ERROR, BankFusionMessages.getInstance().getFormattedEventMessage(
                INTERNAL_ERROR, new Object[] { throwable.getMessage() }), throwable);
    }
}
