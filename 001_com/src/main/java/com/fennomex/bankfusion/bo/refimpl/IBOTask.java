package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object Task: a task raised by a microflow.
 */
public interface IBOTask extends SimplePersistentObject {

    String getF_TASKLISTID();

    void setF_TASKLISTID(String tasklistid);

    String getF_NAME();

    void setF_NAME(String name);

    byte[] getF_DETAILS();

    void setF_DETAILS(byte[] details);

    String getF_COMMENT();

    void setF_COMMENT(String comment);

    void setF_ALLCOMMENTS(String allcomments);
}
