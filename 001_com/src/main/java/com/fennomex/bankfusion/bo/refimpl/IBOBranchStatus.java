package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object BranchStatus: whether a branch's host is online; its key is the branch code and the zone.
 */
public interface IBOBranchStatus extends SimplePersistentObject {

    /**
     * @return the composite key
     */
    BranchStatusID getBranchStatusID();

    String getF_STATUS();

    Integer getF_FORCEDOFFLINE();
}
