package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object Category: a menu category.
 */
public interface IBOCategory extends SimplePersistentObject {

    String getF_APPLICATIONID();

    String getF_DESCRIPTION();
}
