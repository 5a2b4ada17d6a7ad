package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object ResourcePermission: a permission that guards an artefact.
 */
public interface IBOResourcePermission extends SimplePersistentObject {

    void setF_PERMISSIONID(String permissionid);

    void setF_RESOURCEID(String resourceid);

    String getF_PERMISSIONID();

    String getF_RESOURCEID();
}
