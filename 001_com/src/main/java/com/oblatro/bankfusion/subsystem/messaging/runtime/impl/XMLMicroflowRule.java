/*
 * Holds one microflow id string, set and read through the accessors, and registers its revision
 * string with Tracer once, when the class loads.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

public class XMLMicroflowRule {

    public final static String cvsRevision = "$Revision: 1.3 $";

    private String id = null;

    static {
        Tracer.register(cvsRevision);
    }

    /**
     * @return Microflow Id
     */
    public String getId() {
        return id;
    }

    /**
     * set microflow id
     * @param microflowId
     */
    public void setId(String microflowId) {
        id = microflowId;
    }
}
