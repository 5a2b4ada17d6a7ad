package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object HostVersion: a version of a hosted application.
 */
public interface IBOHostVersion extends SimplePersistentObject {

    String getF_HOSTID();

    String getF_HOSTVERSION();
}
