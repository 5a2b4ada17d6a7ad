package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object Task: a task raised by a microflow.
 */
public interface IBOTask extends SimplePersistentObject {

    String getF_TASKLISTID();

    String getF_COMMENT();

    void setF_COMMENT(String comment);

    void setF_ALLCOMMENTS(String allcomments);
}
