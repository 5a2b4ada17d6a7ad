package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object GroupPermission: a permission granted to a group.
 */
public interface IBOGroupPermission extends SimplePersistentObject {

    void setF_GROUPID(String groupid);

    void setF_PERMISSIONID(String permissionid);

    String getF_GROUPID();

    String getF_PERMISSIONID();
}
