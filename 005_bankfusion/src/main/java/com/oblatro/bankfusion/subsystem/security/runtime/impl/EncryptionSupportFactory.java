/*
 * Supplies EncryptionSupport objects by asking BankFusionClassLoader for an instance of one fixed
 * implementation class name and casting the result; the class has no instances and registers its
 * revision string with Tracer when loaded.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.utils.Tracer;

public final class EncryptionSupportFactory {

    public static final String  CVS_REVISION = "$$Revision: 1.1.2.1 $$";

    private static final String IMPL_CLASS   = "com.oblatro.bankfusion.subsystem.messaging.runtime.impl.EncryptionSupportImpl";

    static {
        Tracer.register(CVS_REVISION);
    }

    private EncryptionSupportFactory() {
    }

    /**
     * @return a concrete instance of EncryptionSupport.
     */
    public static EncryptionSupport getEncryptionSupport() {
        // If the loaded object does not implement EncryptionSupport, the cast throws
        // ClassCastException here rather than at the caller's first use.
        return (EncryptionSupport) BankFusionClassLoader.getInstance(IMPL_CLASS);
    }

}
