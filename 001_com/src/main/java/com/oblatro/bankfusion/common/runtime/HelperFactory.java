package com.oblatro.bankfusion.common.runtime;

import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * Makes the helpers that the messaging layer and the commands use, by the helper's class name: a new one for
 * each caller, as a helper keeps the caller's state (such as the client's IP address).
 */
public final class HelperFactory {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    /** the security subsystem's login helper */
    public static final String LOGIN_HELPER = "com.oblatro.bankfusion.subsystem.security.runtime.impl.LoginHelper";

    /** the helper that keeps the status of the JMS messages received */
    public static final String JMS_PERSISTENCE_HELPER = "com.oblatro.bankfusion.subsystem.messaging.jms.runtime.impl.JMSPersistenceHelper";

    private static final HelperFactory INSTANCE = new HelperFactory();

    private HelperFactory() {
    }

    public static HelperFactory getInstance() {
        return INSTANCE;
    }

    public Object getInstanceOfClass(String className) {
        return BankFusionClassLoader.getInstance(className);
    }
}
