package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Whether today is a working day for a user at a branch, from conf/bankfusion.properties: the days of the week
 * (comma separated, e.g. MONDAY,TUESDAY) of UserTimeRestriction.workingDays.&lt;user&gt;, else of
 * UserTimeRestriction.workingDays.&lt;branch sort code&gt;, else of UserTimeRestriction.workingDays; where none is
 * set (or it is empty), every day is a working day.
 */
public class UserTimeRestrictionValidator {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(UserTimeRestrictionValidator.class.getName());

    private static final String PROPERTIES_FILE = "conf/bankfusion.properties";

    private static final String WORKING_DAYS = "UserTimeRestriction.workingDays";

    /**
     * @return true if today is a working day of the user at the branch
     */
    public boolean checkIsWorkingDay(String userId, String branchSortCode) {
        String workingDays = setting(WORKING_DAYS + '.' + userId);
        if (workingDays.isEmpty()) {
            workingDays = setting(WORKING_DAYS + '.' + branchSortCode);
        }
        if (workingDays.isEmpty()) {
            workingDays = setting(WORKING_DAYS);
        }
        if (workingDays.isEmpty()) {
            return true;
        }
        final DayOfWeek today = LocalDate.now().getDayOfWeek();
        for (String day : workingDays.split(",")) {
            if (DayOfWeek.valueOf(day.trim().toUpperCase(Locale.ENGLISH)) == today) {
                return true;
            }
        }
        if (logger.isInfoEnabled()) {
            logger.info(today + " is not a working day of " + userId + " at branch " + branchSortCode);
        }
        return false;
    }

    private static String setting(String key) {
        return BankFusionPropertySupport.getProperty(PROPERTIES_FILE, key, "").trim();
    }
}
