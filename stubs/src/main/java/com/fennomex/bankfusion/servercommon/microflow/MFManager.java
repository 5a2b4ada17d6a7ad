/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway calls.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.oblatro.bankfusion.common.util.BankFusionIOSupport;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The manager of one microflow run (one runtime ID of a user session). It collects the events raised while the
 * microflow runs, and reads microflow definitions from the repository: a microflow is the Resource of type 1 whose runtime data is the
 * serialized {@link StaticMicroFlow}.
 */
public class MFManager implements IMFManager, Serializable {

    private static final long serialVersionUID = -2404936004432611178L;

    private static final transient Log LOG = LogFactory.getLog(MFManager.class.getName());

    /** the resource type of a microflow */
    private static final int MICROFLOW_TYPE = 1;

    /** the runtime ID of the microflow run */
    private final String runtimeMFID;

    private final CollectedEvents collectedEvents = new CollectedEvents();

    /**
     * @param runtimeMFID the runtime ID of the microflow run
     */
    public MFManager(String runtimeMFID) {
        this.runtimeMFID = runtimeMFID;
    }

    public CollectedEvents getCollectedEvents() {
        return collectedEvents;
    }

    /**
     * Collects the exception as an event of the microflow.
     *
     * @return the exception itself: the outgoing transformers render it as the error response of the message
     */
    public Object processException(com.oblatro.bankfusion.common.exception.BankFusionException exception,
            BankFusionEnvironment env) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Microflow run " + runtimeMFID + " ended by exception " + exception.getMessageNumber() + ": "
                    + exception.getMessage());
        }
        collectedEvents.add(exception);
        return exception;
    }

    /**
     * @return the definition of the microflow, from the repository
     * @throws BankFusionException if the repository has no such microflow
     */
    public StaticMicroFlow callGetMicroflow(String microflowId, BankFusionEnvironment env) {
        final IRepositoryService repository = (IRepositoryService) ServiceManagerFactory.getInstance()
                .getServiceManager().getServiceForName("RepositoryService");
        final IBOResource resource = repository.getResource(microflowId, MICROFLOW_TYPE, false);
        if (resource == null || resource.getF_RESOURCEDATARUNTIME() == null) {
            throw new BankFusionException(10300025, "Microflow " + microflowId + " does not exist");
        }
        return (StaticMicroFlow) BankFusionIOSupport.convertFromBytes(resource.getF_RESOURCEDATARUNTIME());
    }
}
