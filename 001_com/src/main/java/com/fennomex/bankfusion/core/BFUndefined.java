package com.fennomex.bankfusion.core;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * The value of a tag that has none (for example an optional yes/no the user left unselected): one shared
 * instance, written as "BFUndefined".
 */
public final class BFUndefined implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final BFUndefined INSTANCE = new BFUndefined();

    private BFUndefined() {
    }

    public static BFUndefined getInstance() {
        return INSTANCE;
    }

    /** keeps one instance when a value is read back from its serialized form */
    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "BFUndefined";
    }
}
