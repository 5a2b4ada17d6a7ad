package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object TaskList: a list of tasks.
 */
public interface IBOTaskList extends SimplePersistentObject {

    String getF_TASKGROUPID();

    void setF_TASKGROUPID(String taskgroupid);
}
