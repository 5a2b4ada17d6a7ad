package com.fennomex.bankfusion.servercommon.core;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal}: the
 * same store.
 */
public class BankFusionThreadLocal extends com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal {

    protected BankFusionThreadLocal() {
    }
}
