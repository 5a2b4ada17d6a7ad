/*
 * Holds one subsystem entry as a name paired with a class name. StatusException looks up its
 * subsystem name in the config's subsystem list and takes the matching class name to turn a
 * symbolic bfCode into an event number. reorganise checks the pair once the configuration has been
 * loaded.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StatusSubsystem implements IReorganisable {

    public static final String cvsRevision = "$Revision: 1.3 $";
    static {
        Tracer.register(cvsRevision);
    }
    private static final transient Log logger = LogFactory.getLog(StatusSubsystem.class.getName());

    private String name;
    private String className;

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the className.
     */
    public String getClassName() {
        return className;
    }

    /**
     * @param className
     *            The className to set.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
     */
    public void reorganise() {
        // Blank means null, empty or only whitespace, and either field being blank raises the
        // technical error event; for example, a name of "X" with a className of "  " is reported.
        if (name == null || "".equals(name.trim()) || className == null || "".equals(className.trim())) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600051, new Object[0], logger);
        }
    }
}
