package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object TaskGroup: a group of task lists.
 */
public interface IBOTaskGroup extends SimplePersistentObject {

    String getF_PERSISTEDMICROFLOWID();

    void setF_PERSISTEDMICROFLOWID(String persistedmicroflowid);
}
