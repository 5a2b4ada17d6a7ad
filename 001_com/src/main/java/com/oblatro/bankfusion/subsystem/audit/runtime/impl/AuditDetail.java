package com.oblatro.bankfusion.subsystem.audit.runtime.impl;

import com.fennomex.bankfusion.gateway.audit.interfaces.IAuditDetail;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * A detail of an audit entry: a name with a value, or with the old and the new value of a change.
 */
public class AuditDetail implements IAuditDetail, Serializable {

    private static final long serialVersionUID = -4127769432470183512L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final String name;

    private final Object oldValue;

    private final Object newValue;

    public AuditDetail(String name, Object value) {
        this(name, null, value);
    }

    public AuditDetail(String name, Object oldValue, Object newValue) {
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getName() {
        return name;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
