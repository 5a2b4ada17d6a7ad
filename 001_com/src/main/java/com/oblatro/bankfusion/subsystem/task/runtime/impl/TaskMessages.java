/*
 * Keeps a task's messages, in the order added, in one list fixed at construction.
 */
package com.oblatro.bankfusion.subsystem.task.runtime.impl;

import com.fennomex.bankfusion.tasks.messaging.ITaskMessage;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.task.ITaskMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The messages of a task, in order.
 */
public class TaskMessages implements ITaskMessages, Serializable {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final long serialVersionUID = 1L;

    private final Collection<ITaskMessage> messages = new ArrayList<ITaskMessage>();

    /**
     * Returns the live list, not a copy: callers add messages straight into it, as Task's
     * constructor does with its one message.
     */
    public Collection<ITaskMessage> getCollection() {
        return messages;
    }
}
