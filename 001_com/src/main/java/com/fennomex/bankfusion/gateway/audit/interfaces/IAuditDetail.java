package com.fennomex.bankfusion.gateway.audit.interfaces;

/**
 * A detail of an audit entry: a name with the value it had and the value it has ("f_LOGINCOUNT", 3, 4), or with
 * just a value (the old value is then null).
 */
public interface IAuditDetail {

    String getName();

    Object getOldValue();

    Object getNewValue();
}
