package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object Property: a system property, by its key.
 */
public interface IBOProperty extends SimplePersistentObject {

    String getF_VALUE();
}
