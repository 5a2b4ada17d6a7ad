package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object Host: an application hosted by BankFusion.
 */
public interface IBOHost extends SimplePersistentObject {

    String getF_HOSTDISPLAYNAME();
}
