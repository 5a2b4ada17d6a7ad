package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object Branch: a branch; the boID is its sort code.
 */
public interface IBOBranch extends SimplePersistentObject {

    String getF_BRANCHNAME();
}
