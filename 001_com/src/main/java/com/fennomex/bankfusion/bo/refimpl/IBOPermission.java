package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object Permission: a permission that groups are granted.
 */
public interface IBOPermission extends SimplePersistentObject {

    void setF_PERMISSIONNAME(String permissionname);

    void setF_LONGDESCRIPTION(String longdescription);

    void setF_SHORTDESCRIPTION(String shortdescription);

    String getF_PERMISSIONNAME();
}
