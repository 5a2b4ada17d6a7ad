package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOUser;
import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.runtimeworkbench.util.EncryptUtils;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.runtime.exception.PassWordInvalidException;
import com.oblatro.bankfusion.subsystem.security.user.runtime.impl.UserDetailsProvider;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.acegisecurity.Authentication;
import org.acegisecurity.providers.AuthenticationProvider;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Authenticates users against the User table, read with the thread's persistence factory: the user must exist
 * (event 11400023), must not be locked out (f_LOCKEDOUT, event 11400017), the hash of the password must be
 * f_PASSWORD (event 11400024) and the password must not have expired (f_PASSWORDEXPIRYDATE reached by the
 * business date: PassWordInvalidException). After Login.maxFailedAttempts wrong passwords in a row (3 by default,
 * 0 for no limit; counted by this server since its start) the user is locked out at once, in a transaction of its
 * own, and a new password (DBChangePasswordCommand) lets the user in again. The events are BankFusionExceptions.
 */
public class DBAuthenticationProvider implements AuthenticationProvider {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(DBAuthenticationProvider.class.getName());

    private static final String PROPERTIES_FILE = "conf/bankfusion.properties";

    /** the wrong passwords in a row, by user */
    private static final Map<String, AtomicInteger> FAILURES = new ConcurrentHashMap<String, AtomicInteger>();

    /**
     * @return the user authenticated, with the permissions granted
     */
    public Authentication authenticate(Authentication authentication) {
        final String userName = authentication.getName();
        final Object password = authentication.getCredentials();
        checkCredentials(userName, password == null ? null : password.toString());
        return new UserPasswordAuthenticationToken(userName, null,
                new UserDetailsProvider().getUserPermissions(userName));
    }

    public boolean supports(Class authentication) {
        return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
    }

    /**
     * @return the user's row
     */
    public IBOUser checkCredentials(String userName, String password) {
        final IBOUser user = userName == null ? null
                : (IBOUser) BankFusionThreadLocal.getPersistanceFactory().findByPrimaryKey("User", userName, true);
        if (user == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400023, new Object[] { userName }, logger);
        }
        checkNotLockedOut(user);
        if (!EncryptUtils.verifyHash(EncryptUtils.hashPassword(password), user.getF_PASSWORD())) {
            final int failures = FAILURES.computeIfAbsent(userName, name -> new AtomicInteger()).incrementAndGet();
            final int maxFailures = Integer.parseInt(
                    BankFusionPropertySupport.getProperty(PROPERTIES_FILE, "Login.maxFailedAttempts", "3").trim());
            if (maxFailures > 0 && failures >= maxFailures) {
                lockOut(userName);
                TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400017, new Object[] { userName },
                        logger);
            }
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400024, new Object[] { userName }, logger);
        }
        FAILURES.remove(userName);
        final Object expiryDate = user.getDataMap().get("f_PASSWORDEXPIRYDATE");
        if (expiryDate instanceof java.util.Date) {
            final LocalDate expiry = new java.sql.Date(((java.util.Date) expiryDate).getTime()).toLocalDate();
            final LocalDate businessDate = SystemInformationManager.getInstance().getBFBusinessDateTime()
                    .toLocalDateTime().toLocalDate();
            if (!businessDate.isBefore(expiry)) {
                throw new PassWordInvalidException(
                        BankFusionMessages.getFormattedMessage(11400252, new Object[] { userName, expiry }));
            }
        }
        return user;
    }

    /**
     * @throws com.fennomex.bankfusion.core.BankFusionException (event 11400017) if the user is locked out
     */
    public static void checkNotLockedOut(IBOUser user) {
        final Object lockedOut = user.getDataMap().get("f_LOCKEDOUT");
        if (lockedOut instanceof Number && ((Number) lockedOut).intValue() != 0) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400017, new Object[] { user.getBoID() },
                    logger);
        }
    }

    /**
     * Sets f_LOCKEDOUT of the user, committed at once.
     */
    private static void lockOut(String userName) {
        final IPersistenceObjectsFactory factory = ((IPersistenceService) ServiceManagerFactory.getInstance()
                .getServiceManager().getServiceForName("PersistenceService")).getPrivatePersistenceFactory(false);
        try {
            factory.beginTransaction();
            final IBOUser user = (IBOUser) factory.findByPrimaryKey("User", userName, true);
            user.setF_LOCKEDOUT(1);
            factory.commitTransaction();
            FAILURES.remove(userName);
            logger.warn("User " + userName + " locked out after wrong passwords");
        } finally {
            factory.closePrivateSession();
        }
    }
}
