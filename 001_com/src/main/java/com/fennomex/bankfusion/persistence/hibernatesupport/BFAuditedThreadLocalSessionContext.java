package com.fennomex.bankfusion.persistence.hibernatesupport;

import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * The context of the audited persistence sessions of a thread: the environment (user, channel) of the command the
 * thread runs, which the audit of the business objects it changes is recorded for.
 */
public final class BFAuditedThreadLocalSessionContext {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final ThreadLocal<BankFusionEnvironment> ENVIRONMENT = new ThreadLocal<BankFusionEnvironment>();

    private BFAuditedThreadLocalSessionContext() {
    }

    public static void setBankFusionEnvironment(BankFusionEnvironment environment) {
        ENVIRONMENT.set(environment);
    }

    /**
     * @return the environment of the thread's command, or null
     */
    public static BankFusionEnvironment getBankFusionEnvironment() {
        return ENVIRONMENT.get();
    }
}
