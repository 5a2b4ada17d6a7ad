package com.oblatro.bankfusion.subsystem.security.user.util;

import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Ends the users' working day: at the time of UserTimeRestriction.endTime.&lt;user&gt;, else
 * UserTimeRestriction.endTime (HH:mm, conf/bankfusion.properties; no end when neither is set), every session of
 * the user loses the permission to start new processes. A login after that time loses it at once. One daemon
 * thread keeps the times of all the users.
 */
public final class UserTimeRestrictionManagerImpl {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(UserTimeRestrictionManagerImpl.class.getName());

    private static final String PROPERTIES_FILE = "conf/bankfusion.properties";

    private static final String END_TIME = "UserTimeRestriction.endTime";

    private static final UserTimeRestrictionManagerImpl INSTANCE = new UserTimeRestrictionManagerImpl();

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(task -> {
        final Thread thread = new Thread(task, "UserTimeRestriction");
        thread.setDaemon(true);
        return thread;
    });

    /** the end of the day waited for, by user */
    private final Map<String, ScheduledFuture<?>> pending = new ConcurrentHashMap<String, ScheduledFuture<?>>();

    private UserTimeRestrictionManagerImpl() {
    }

    public static UserTimeRestrictionManagerImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Waits for the end of the user's working day, if the user has one and is not already waited for.
     */
    public void startDayTimePermissionThread(String userId) {
        String endTime = BankFusionPropertySupport.getProperty(PROPERTIES_FILE, END_TIME + '.' + userId, "").trim();
        if (endTime.isEmpty()) {
            endTime = BankFusionPropertySupport.getProperty(PROPERTIES_FILE, END_TIME, "").trim();
        }
        if (endTime.isEmpty()) {
            return;
        }
        final LocalDateTime now = LocalDateTime.now();
        final LocalDateTime end = now.toLocalDate().atTime(LocalTime.parse(endTime));
        if (!now.isBefore(end)) {
            endDay(userId);
            return;
        }
        pending.computeIfAbsent(userId, id -> scheduler.schedule(() -> {
            pending.remove(id);
            endDay(id);
        }, Duration.between(now, end).toMillis(), TimeUnit.MILLISECONDS));
    }

    /**
     * Takes the permission to start new processes from the user's sessions.
     */
    private static void endDay(String userId) {
        final IUserService userService = (IUserService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName("UserService");
        for (IUserSession userSession : userService.getUserSessions(userId)) {
            userSession.setPermissionAllowed(false);
        }
        if (logger.isInfoEnabled()) {
            logger.info("The working day of " + userId + " is over");
        }
    }
}
