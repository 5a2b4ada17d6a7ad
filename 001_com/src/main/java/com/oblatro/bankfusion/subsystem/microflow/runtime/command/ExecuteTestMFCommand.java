/*
 * Runs one step of a microflow: it either starts a new runtime instance or continues an existing
 * one, inside a retry loop that opens a fresh transaction on each attempt. execute relies on
 * fields set by setIncomingMessageDescriptor (runtime id, manager, new-invocation flag and
 * incoming descriptor), so that method must run first. Before a retry, the environment's data and
 * passed data are restored from marshalled snapshots taken at the start, so every attempt sees the
 * same input. After a commit, the manager state is replicated, and the runtime id is removed from
 * the session when the command data holds AUTO_CLOSE_MICROFLOW.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.common.util.NonUserBPHelper;
import com.oblatro.bankfusion.subsystem.cluster.runtime.impl.ReplicationHelper;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuteHelper;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.boundary.outward.BankFusionRMISupport;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.exceptions.RetriableException;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command for executing a Microflow.
 */
public class ExecuteTestMFCommand extends AbstractCommand {

    public static final String cvsRevision = "$Revision: 1.2 $";
    private static final transient Log logger = LogFactory.getLog(ExecuteMicroflowCommand.class.getName());

    /**
     * Upper bound on attempts in execute, read once at class load from BPM.retryCount in
     * bankfusion.properties with 3 as the default. A value of 0 or less means the loop body never
     * runs and execute returns null.
     */
    private static int bpRetryCount = 3;

    static {
        Tracer.register(cvsRevision);
        String retry = BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
                "BPM.retryCount", String.valueOf(3));
        // Integer.parseInt throws NumberFormatException on a non-numeric property value, which
        // makes class initialization fail.
        bpRetryCount = Integer.parseInt(retry);
    }

    private IPersistenceObjectsFactory factory;

    /**
     * Taken from the incoming message, or a fresh GUID when the message carries none.
     */
    private String runtimeMFID;
    /**
     * Looked up from usm in setIncomingMessageDescriptor; execute and the step methods dereference
     * it without a null check.
     */
    private IMFManager mfManager = null;
    /**
     * True only when setIncomingMessageDescriptor generated the runtime id; it makes execute call
     * executeMicroflow instead of executeNextStep.
     */
    private boolean isNewInvocation = false;
    /**
     * Passed to MFExecuteHelper.getOutgoingMsgDesc after each step to derive the outgoing
     * descriptor.
     */
    private MessageDescriptor incomingMessageDescriptor;

    public ExecuteTestMFCommand() {
        super();
        // An empty map lets execute look up key "376" and AUTO_CLOSE_MICROFLOW without a null data
        // map.
        data = new HashMap();
    }

    /**
     * Execute the Microflow
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute() {
        if (logger.isDebugEnabled()) {
            logger.debug("> ");
        }
        Object returnData = null;// hashmap
        int retryAttempt = 1;
        Exception lastEOCE = null;
        // Marshalled copies, so changes made in place during a failed attempt can't reach the
        // snapshots used for later retries.
        final Map retriableData = (Map) makeDeepCopy(environment.getData());
        final Map retriablePassedData = (Map) makeDeepCopy(environment.getPassedData());
        ReplicationHelper replicateHelper = new ReplicationHelper();
        // Stays true unless an attempt completes. The finally block therefore rolls back after a
        // RetriableException and also after any other exception, which then propagates out of
        // execute.
        boolean fail = true;
        // With bpRetryCount 3, attempts 1, 2 and 3 run. Three RetriableExceptions in a row end the
        // loop with returnData null and lastEOCE set.
        while (retryAttempt <= bpRetryCount) {
            if (logger.isDebugEnabled()) {
                logger.debug("Execute MFID " + runtimeMFID + " attempt " + retryAttempt);
            }
            try {
                lastEOCE = null;
                getFactory().beginTransaction();
                final Boolean suppressWarnings = (Boolean) data.get("376");
                // A missing "376" entry is treated as false.
                mfManager.resetInterruptionInfo(suppressWarnings == null ? false : suppressWarnings.booleanValue());
                returnData = isNewInvocation ? executeMicroflow() : executeNextStep();
                getFactory().commitTransaction();
                replicateHelper.replicate(mfManager, usm);
                if (this.data.containsKey("AUTO_CLOSE_MICROFLOW")) {
                    usm.removeRuntimeMFId(mfManager.getRunTimeMFID(), environment);
                }
                fail = false;
                break;
            } catch (final RetriableException eoce) {
                lastEOCE = eoce;
                if (logger.isDebugEnabled()) {
                    logger.debug("Execute MFID " + runtimeMFID + " failed due to a retriable exception.");
                }
                // Each restore marshals the snapshot again, so the snapshot itself stays untouched
                // for any further attempt.
                environment.setData((Map) makeDeepCopy(retriableData));
                environment.setPassedData((Map) makeDeepCopy(retriablePassedData));
                retryAttempt++;
            } finally {
                if (fail) {
                    getFactory().rollbackTransaction();
                }
            }

        }
        // Reached only when the last attempt ended in a RetriableException, meaning every allowed
        // attempt failed. A technical error event is raised.
        if (lastEOCE != null && (lastEOCE instanceof RetriableException)) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11500043, new Object[0], logger);
        }

        if (this.data.containsKey("AUTO_CLOSE_MICROFLOW")) {
            usm.removeRuntimeMFId(mfManager.getRunTimeMFID(), environment);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("< Response: " + returnData);
        }
        return returnData;
    }

    private Object executeMicroflow() {
        if (logger.isDebugEnabled()) {
            logger.debug("> ");
        }
        // Assigning runtime id to messageheader runtime id.
        msgTransformer.getMessageHeader().setRuntimeMFID(mfManager.getRunTimeMFID());
        // execute the process

        final Object rawReturnData = mfManager.executeMF(environment); // hashmap
        // The result map must hold an ActivityStep under key "038". If the key is missing, the
        // cast chain throws NullPointerException.
        HashMap retDataTags = (HashMap) ((ActivityStep) ((HashMap) rawReturnData)
                .get("038")).getInTags();

        if (logger.isDebugEnabled()) {
            logger.debug("> returnData:" + retDataTags);
        }

        mfManager.checkForInterruptions(true);
        // if no exception is thrown, assign the outgoing message descriptor
        msgTransformer.setOutgoingMessageDescriptor(MFExecuteHelper.getOutgoingMsgDesc(((HashMap) rawReturnData),
                msgTransformer, incomingMessageDescriptor), runtimeMFID);
        if (logger.isDebugEnabled()) {
            logger.debug("< Response: " + retDataTags);
        }
        return retDataTags;
    }

    /**
     * Replicates the current user session to the servers.
     */
    private void updateUserSessionOnServers() {
        IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
        // The user service comes from the service manager by name and replicates the thread's
        // current user session for the environment's user location.
        IUserService userService = (IUserService) sm.getServiceForName("UserService");
        userService.replicateUser(BankFusionThreadLocal.getUserSession(), environment.getUserLocn());
    }

    private Object executeNextStep() {
        if (logger.isDebugEnabled()) {
            logger.debug("> ");
        }
        Object retData = null; // hashmap
        // Only an instance that the session still holds is continued. Otherwise a technical error
        // event carrying the runtime id is raised and null is returned.
        if (usm.existMFInstance(runtimeMFID)) {
            final Object rawRetData = mfManager.executeNextStep(environment); // hashmap
            retData = ((ActivityStep) ((HashMap) rawRetData).get("038"))
                    .getInTags();
            mfManager.checkForInterruptions(true);

            msgTransformer.setOutgoingMessageDescriptor(MFExecuteHelper.getOutgoingMsgDesc((HashMap) rawRetData,
                    msgTransformer, incomingMessageDescriptor), runtimeMFID);

            if (logger.isDebugEnabled()) {
                logger.debug("< Response: " + retData);
            }
            return retData;
        }
        TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11500026, new Object[] { runtimeMFID }, logger);
        return null;
    }

    /**
     * Is this command update
     * 
     * @return boolean
     * 
     * @see com.fennomex.bankfusion.servercommon.interfaces.Command#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        return true;
    }

    /**
     * Whether managed Txn required
     * 
     * @return boolean
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        return true;
    }

    /**
     * Get the incoming message descriptor from message descriptor factory.Set the incoming message descriptor to msgtransformer
     */
    @Override
    protected void setIncomingMessageDescriptor() {
        // Reset on every call, so only a message without a runtime id marks a new invocation.
        isNewInvocation = false;
        runtimeMFID = msgTransformer.getRuntimeMicroflowID();
        if (runtimeMFID == null || runtimeMFID.length() == 0) {// a new invocation
            runtimeMFID = GUIDGen.getNewGUID();
            msgTransformer.getMessageHeader().setRuntimeMFID(runtimeMFID);
            isNewInvocation = true;
            // Fetching the manager for the new GUID registers the instance with usm. The catch
            // below removes that id again if loading the start messages fails.
            mfManager = usm.getMFInstance(runtimeMFID);

            updateUserSessionOnServers();

            MessageDescriptor msgDesc = null;

            // NonUserBPHelper maps the requested microflow id. When the result differs, the
            // transformer is switched to it so later lookups use the mapped id.
            final String actualMFID = NonUserBPHelper.getValue(msgTransformer.getMicroflowID());
            if (!actualMFID.equals(msgTransformer.getMicroflowID())) {
                msgTransformer.resetMicroflowID(actualMFID);
            }

            final List messages;

            try {
                messages = mfManager.getStartFatomMessages(actualMFID);
            } catch (final RuntimeException ex) {
                // Removes the just-created runtime id before rethrowing, so a failed start leaves
                // no instance behind in the session.
                usm.removeRuntimeMFId(mfManager.getRunTimeMFID(), environment);
                throw ex;
            }
            if (messages != null) {
                for (final Iterator it = messages.iterator(); it.hasNext();) {
                    msgDesc = (MessageDescriptor) it.next();
                    // A start message matches when it is an incoming notification whose data
                    // representation equals the request's and whose destination equals the
                    // header's source id. The first match wins and returns at once, skipping
                    // setEnvironmentMFID.
                    if (msgDesc.isIncoming() && msgDesc.isNotification()
                            && msgDesc.getDataRepresentation().equals(msgTransformer.getIncomingDataRepIdentifier())
                            && msgDesc.getDestination().equals(msgTransformer.getMessageHeader().getSourceID())) {
                        incomingMessageDescriptor = msgDesc;
                        msgTransformer.setIncomingMessageDescriptor(incomingMessageDescriptor);
                        return;
                    }
                }
            }
            // no matching start message: fall back to the expected descriptor below
        }

        // Reached for a continuing instance, or for a new one whose start messages had no match.
        setEnvironmentMFID();

        // On a continuing instance nothing in this method has set mfManager yet, so it is looked
        // up by the id carried in the message.
        if (mfManager == null) {
            mfManager = usm.getMFInstance(runtimeMFID);
        }

        // When the manager expects no particular message, a default descriptor built from the
        // transformer is used instead.
        this.incomingMessageDescriptor = mfManager.getExpectedIncomingMsgDesc(environment);
        if (this.incomingMessageDescriptor == null) {
            this.incomingMessageDescriptor = MFExecuteHelper.getDefaultIncomingMsgDescriptor(msgTransformer);
        }

        msgTransformer.setIncomingMessageDescriptor(incomingMessageDescriptor);
    }

    private void setEnvironmentMFID() {
        final String microflowID = msgTransformer.getMicroflowID();
        // A null microflow id is stored as an empty string.
        if (microflowID == null) {
            environment.setMicroflowID("");
        } else {
            environment.setMicroflowID(microflowID);
        }
    }

    /**
     * Used for saving a copy of the environment in case it needs to be reset for a retry.
     */
    private Object makeDeepCopy(Object env) {

        // The copy is made by marshalling, so every value in the maps must be marshallable.
        return BankFusionRMISupport.marshallObject(env);
    }

}
