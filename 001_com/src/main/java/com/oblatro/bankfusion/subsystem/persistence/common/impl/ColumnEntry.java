package com.oblatro.bankfusion.subsystem.persistence.common.impl;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * An attribute of a business object's definition (see {@link BOConfig}): whether it is the primary key or the
 * version number the persistence layer keeps, rather than an attribute of the business data.
 */
public class ColumnEntry {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final boolean primaryKey;

    private final boolean versionNum;

    public ColumnEntry(boolean primaryKey, boolean versionNum) {
        this.primaryKey = primaryKey;
        this.versionNum = versionNum;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isVersionNum() {
        return versionNum;
    }
}
