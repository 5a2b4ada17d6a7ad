package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object MenuLink: a link from a menu to a child menu.
 */
public interface IBOMenuLink extends SimplePersistentObject {

    String getF_CHILDMENUID();

    String getF_PARENTMENUID();

    int getF_SORTORDER();
}
