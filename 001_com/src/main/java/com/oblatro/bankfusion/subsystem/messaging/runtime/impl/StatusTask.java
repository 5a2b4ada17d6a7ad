/*
 * Describes one status task keyed by its id. StatusConfig stores each task in its lookup cache
 * under that id and returns it from getTask. It takes the task whose id is "default" as the
 * fallback for ids it does not hold. reorganise validates the task after the inherited mapper
 * setup has run.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The status task, keyed by the task id in the status configuration.
 */
public class StatusTask extends com.fennomex.bankfusion.messaging.transformations.status.StatusMessageMapper
        implements IReorganisable {

    public static final String cvsRevision = "$Revision: 1.3 $";
    static {
        Tracer.register(cvsRevision);
    }
    private static final transient Log logger = LogFactory.getLog(StatusTask.class.getName());
    
    private String id;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
     */
    public void reorganise() {
        super.reorganise();
       
        if (id == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600054, new Object[0], logger);
        }
        
        // The default task must name a message resource, since getTask hands it back for every id
        // that is not found; no further checks apply to it.
        if (StatusMessageMapper.DEFAULT.equals(id)) {
            if (getMsgResourceID() == null) {
                TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600055, new Object[0],
                        logger);
            }
            return;
        }
    }
    
}
