package com.fennomex.bankfusion.gateway;

import java.util.HashMap;
import java.util.Map;

import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * Hands out the factory of a subsystem by its number: 106 messaging, 107 audit, 111 persistence (the thread's
 * message context). Each factory is made once.
 */
public final class SubsystemFactory {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    public static final int MESSAGING = 106;

    public static final int AUDIT = 107;

    public static final int PERSISTENCE = 111;

    private static final Map<Integer, String> CLASS_NAMES = new HashMap<Integer, String>();

    static {
        CLASS_NAMES.put(MESSAGING, "com.oblatro.bankfusion.subsystem.messaging.MessagingFactory");
        CLASS_NAMES.put(AUDIT, "com.oblatro.bankfusion.subsystem.audit.runtime.impl.AuditFactory");
        CLASS_NAMES.put(PERSISTENCE, "com.oblatro.bankfusion.subsystem.persistence.runtime.impl.PersistenceFactory");
    }

    private static final SubsystemFactory INSTANCE = new SubsystemFactory();

    private final Map<Integer, ISubsystemFactory> factories = new HashMap<Integer, ISubsystemFactory>();

    private SubsystemFactory() {
    }

    public static SubsystemFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param subsystemID the subsystem's number
     * @return its factory, or null for a number that names no subsystem
     */
    public synchronized ISubsystemFactory getSubsystemFactory(int subsystemID) {
        ISubsystemFactory factory = factories.get(subsystemID);
        if (factory == null) {
            final String className = CLASS_NAMES.get(subsystemID);
            if (className == null) {
                return null;
            }
            factory = (ISubsystemFactory) BankFusionClassLoader.getInstance(className);
            factories.put(subsystemID, factory);
        }
        return factory;
    }
}
