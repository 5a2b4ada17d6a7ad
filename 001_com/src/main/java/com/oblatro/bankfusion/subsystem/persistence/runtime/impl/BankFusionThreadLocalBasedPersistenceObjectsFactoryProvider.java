/*
 * Hands out the calling thread's persistence factory, so each thread receives its own, created on
 * first use by BankFusionThreadLocal.
 */
package com.oblatro.bankfusion.subsystem.persistence.runtime.impl;

import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactoryProvider;

/**
 * Gives the persistence factory of the calling thread ({@link BankFusionThreadLocal#getPersistanceFactory()}).
 */
public class BankFusionThreadLocalBasedPersistenceObjectsFactoryProvider implements IPersistenceObjectsFactoryProvider {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /**
     * Delegates on every call and keeps nothing, so a factory replaced on the thread is seen at
     * once.
     */
    public IPersistenceObjectsFactory getPersistenceFactory() {
        return BankFusionThreadLocal.getPersistanceFactory();
    }
}
