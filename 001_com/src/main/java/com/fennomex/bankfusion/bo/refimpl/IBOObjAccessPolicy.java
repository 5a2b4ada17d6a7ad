package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object ObjAccessPolicy: a policy on the access of a group or a permission to the attributes of a business object.
 */
public interface IBOObjAccessPolicy extends SimplePersistentObject {

    void setF_PERMISSIONNAME(String permissionname);

    void setF_GROUPNAME(String groupname);

    void setF_OBJNAME(String objname);

    void setF_ATTRNAME(String attrname);

    void setF_COMPARATOR(String comparator);

    void setF_FLAG(String flag);

    void setF_VALUE(String value);

    String getF_PERMISSIONNAME();

    String getF_GROUPNAME();

    String getF_OBJNAME();

    String getF_ATTRNAME();

    String getF_COMPARATOR();

    String getF_FLAG();

    String getF_VALUE();
}
