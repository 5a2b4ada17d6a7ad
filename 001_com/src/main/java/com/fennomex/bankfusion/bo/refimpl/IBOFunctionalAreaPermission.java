package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object FunctionalAreaPermission: a permission that guards a functional area.
 */
public interface IBOFunctionalAreaPermission extends SimplePersistentObject {

    void setF_PERMISSIONID(String permissionid);

    void setF_FUNCTIONALAREAID(String functionalareaid);

    String getF_PERMISSIONID();

    String getF_FUNCTIONALAREAID();
}
