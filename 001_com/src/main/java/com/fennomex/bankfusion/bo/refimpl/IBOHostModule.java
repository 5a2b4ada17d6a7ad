package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object HostModule: a module of a hosted application.
 */
public interface IBOHostModule extends SimplePersistentObject {

    String getF_HOSTID();

    String getF_HOSTMODULEDISPLAYNAME();
}
