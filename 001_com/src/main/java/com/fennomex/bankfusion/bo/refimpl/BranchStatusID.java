package com.fennomex.bankfusion.bo.refimpl;

/**
 * The composite key of the business object BranchStatus.
 */
public interface BranchStatusID {

    String getF_BRANCHCODE();

    String getF_ZONE();
}
