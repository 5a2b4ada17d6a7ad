package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object OfflineMicroflows: a microflow that runs on a branch while it is offline.
 */
public interface IBOOfflineMicroflows extends SimplePersistentObject {

    String getF_MICROFLOWNAME();
}
