package com.oblatro.bankfusion.subsystem.audit.runtime.impl;

/**
 * The audit subsystem's name for {@link com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal}:
 * the same store.
 */
public class BankFusionThreadLocal extends com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal {

    protected BankFusionThreadLocal() {
    }
}
