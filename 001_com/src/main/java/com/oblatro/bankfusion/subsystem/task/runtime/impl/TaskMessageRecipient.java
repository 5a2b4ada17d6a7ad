/*
 * Names one recipient of a task's message; only a setter is shown, and it is Serializable so it
 * can be written out with the message's recipient list.
 */
package com.oblatro.bankfusion.subsystem.task.runtime.impl;

import com.fennomex.bankfusion.tasks.messaging.ITaskMessageRecipient;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * A recipient of a task's message, by name.
 */
public class TaskMessageRecipient implements ITaskMessageRecipient, Serializable {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final long serialVersionUID = 1L;

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
