/*
 * Runs one microflow request as a command and returns the response map. execute() opens a
 * transaction, turns incoming XML complex-type tags into Java objects on the first pass, then
 * either starts a new microflow or advances an existing one through the IMFManager, turns complex
 * outputs back into XML, commits and replicates state. A RetriableException restores deep copies
 * of the environment data taken before the first attempt and loops again, up to bpRetryCount extra
 * times. Other failures are either rethrown or turned into a response by
 * mfManager.processException for auto-closing XML callers and external CMDHLP callers. execute()
 * dereferences mfManager, runtimeMFID and isNewInvocation, so setIncomingMessageDescriptor must
 * have set them first.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import bf.com.oblatro.bankfusion.attributes.UDFDataCollection;
import bf.com.oblatro.bankfusion.attributes.UDFInformation;
import bf.com.oblatro.bf.attributes.EvtCollection;
import bf.com.oblatro.bf.attributes.ValidationResponse;

import com.oblatro.bankfusion.common.ComplexTypeConvertor;
import com.oblatro.bankfusion.common.ComplexTypeConvertorFactory;
import com.oblatro.bankfusion.common.IComplexTypeConvertor;
import com.oblatro.bankfusion.common.runtime.toolkit.rules.DroolsRuleExecutor;
import com.oblatro.bankfusion.common.runtime.toolkit.rules.IRuleExecutor;
import com.oblatro.bankfusion.common.util.NonUserBPHelper;
import com.oblatro.bankfusion.subsystem.cluster.runtime.impl.ReplicationHelper;
import com.oblatro.bankfusion.subsystem.microflow.IMicroFlowService;
import com.oblatro.bankfusion.subsystem.microflow.runtime.exception.MicroflowIsParkedException;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuteHelper;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFManager;
import com.oblatro.bankfusion.subsystem.microflow.runtime.util.ComplexTypeValidator;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.ActivityStepPagingData;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BOResultModel;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.UserTimeRestrictionValidator;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.oblatro.bankfusion.subsystem.task.runtime.exception.AbstractDialogException;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.CommonConstants;
import com.fennomex.bankfusion.core.ExceptionInfo;
import com.fennomex.bankfusion.core.HandleableException;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.exceptions.CollectedEventsDialogException;
import com.fennomex.bankfusion.exceptions.NoticeException;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.microflow.TagValueObject;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.exceptions.RetriableException;
import com.fennomex.bankfusion.servercommon.fatoms.ActivityStepPagingState;
import com.fennomex.bankfusion.servercommon.fatoms.BOSConnectorPagingState;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.servercommon.microflow.IMFState;
import com.fennomex.bankfusion.servercommon.microflow.MicroflowHelper;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.servercommon.steps.refimpl.IEndFatom;
import com.fennomex.bankfusion.servercommon.steps.refimpl.IExternalInteractionStep;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.acegisecurity.AccessDeniedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class executes the microflow.
 */
public class ExecuteMicroflowCommand extends AbstractCommand {
    
    /**
     * Revision string, registered with Tracer when the class is loaded.
     */
    public static final String CVSREVISION = "$Revision: 1.9.6.1 $";
    private static final transient Log LOG = LogFactory.getLog(ExecuteMicroflowCommand.class
            .getName());
    /**
     * Number of retries allowed after the first attempt; execute loops while retryCount <=
     * bpRetryCount, so the default of 3 gives at most four attempts. A value of 0 skips the
     * deep-copy snapshots, so a retriable failure is not retried.
     */
    private static int bpRetryCount = 3;
    private static final String XML_TYPE_MESSAGE = "XML";
    /**
     * Data representation that isCustomSavePayload compares against, ignoring case.
     */
    private static final String CMDHLP_TYPE_MESSAGE = "CMDHLP";

    /**
     * Filled lazily by getCacheService; stays null while the service lookup fails, so each later
     * call tries the lookup again.
     */
    private ICacheService cache;

    /**
     * Runtime instance id, taken from the transformer or newly generated in
     * setIncomingMessageDescriptor; executeNextStep uses it to check that the instance still
     * exists.
     */
    private String runtimeMFID;

    /**
     * Per-instance manager obtained from usm; null until setIncomingMessageDescriptor assigns it.
     */
    private IMFManager mfManager = null;

    /** Boolean to indicate if this is the first invocation of this MF */
    private boolean isNewInvocation = false;

    /** Stores incoming message descriptor. This is done first time only */
    private MessageDescriptor incomingMessageDescriptor;
    
    static {
        Tracer.register(CVSREVISION);
        // Overrides the retry count from BPM.retryCount, defaulting to "3"; a non-numeric value
        // makes Integer.parseInt throw, which fails class initialisation.
        String name = BankFusionPropertySupport.getProperty(
                "conf/bankfusion.properties", "BPM.retryCount", "3");
        bpRetryCount = Integer.parseInt(name);
    }

    /**
     * Constructor for BPM Execute
     */
    public ExecuteMicroflowCommand() {
        // Gives the inherited data field an empty map, so the containsKey and get lookups in
        // execute do not meet a null map before step data is supplied.
        data = new HashMap();
    }

    /**
     * Retry loop around one microflow step: every pass begins a transaction, and every exit path
     * other than a retriable continue ends at the break after the finally block or leaves by
     * throwing. The finally block rolls back unless the commit succeeded and removes the runtime
     * instance for auto-close requests. The returned object is the step's response map, possibly
     * built by processException, enriched by setValidationResponse.
     */
    @Override
    protected Object execute() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("> ");
        }
        Object obj =null;
        int retryCount = 0;
        Exception lastException = null;
        String sourceId = null;
        // Class loader used both for the complex-type converter and for resolving classes during
        // deep copies; if the manager has none, the dynamic loader is reloaded once and fetched
        // again.
        ClassLoader cLoader = mfManager.getNullPointerTollerentClassLoader();
        if (cLoader == null) {
            mfManager.reloadDynamicClassLoader();
            cLoader = mfManager.getNullPointerTollerentClassLoader();
        }
        // Stays false only until the first pass completes conversion and snapshotting, so retries
        // neither convert the XML twice nor overwrite the snapshots with partly processed data.
        boolean conversionFlag = false;
        IComplexTypeConvertor conv = ComplexTypeConvertorFactory.getComplexTypeConvertor(cLoader);

        Map retriableData = null;
        Map retriablePassedData = null;
        // Cleared only after commit and replication succeed, so every exception path, including
        // ones that still produce a response, ends with a rollback in the finally block.
        boolean fail = true;
        boolean autoClose = false;
        boolean isExternalClient = false;
        ReplicationHelper replicateHelper = new ReplicationHelper();
        // Presence of the key is enough; its value is never read.
        if (data.containsKey("AUTO_CLOSE_MICROFLOW")) {
            autoClose = true;
        }
        String incomingMessageType = BankFusionThreadLocal.getIncomingMsgType();
        // process the data
        while (retryCount <= bpRetryCount) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Execute MFID " + runtimeMFID + " attempt "
                        + retryCount);
            }
            try {
                // Cleared on every pass so that a retry which succeeds is not reported as a
                // retriable failure after the loop.
                lastException = null;
                /**
                 * Begin new Transaction here. Reuse it later.
                 */
                getFactory().beginTransaction();
                if (!conversionFlag) {
                    // data is the portion of environment data pertaining to
                    // this step.

                    // s070_StartMicroflow_in conversion
                    if (isComplexTypeConversionRequired()) {
                        // Converted objects are merged into a copy of the passed data with key
                        // "281" removed, and the same map is also stored in environment data under
                        // "070".
                        Map<String, Object> convertedData = convertXml2Java(conv, data);
                        if (convertedData != null) {
                            final Map tempMap = new HashMap(environment.getPassedData());
                            tempMap.putAll(convertedData);
                            tempMap.remove("281");
                            environment.setPassedData(tempMap);

                            environment.getData().put("070",
                                    convertedData);
                        }

                    }
                    // Snapshots are taken after conversion so a retry restores the converted
                    // state; they are copied through cLoader so classes loaded dynamically can be
                    // resolved.
                    if (bpRetryCount > 0) {
                        // make deep copy of the data map (entire
                        // environment data)
                        retriableData = (Map) makeDeepCopywithClassLoader(environment.getData(),
                                cLoader);
                        retriablePassedData = (Map) makeDeepCopywithClassLoader(environment
                                .getPassedData(), cLoader);
                    }
                    conversionFlag = true;
                }
                // if suppress warnings parameter is set,
                // reset stored warnings
                final Boolean suppressWarnings = (Boolean) data
                        .get("376");
                // A missing "376" entry counts as false.
                mfManager.resetInterruptionInfo(suppressWarnings == null ? false
                        : suppressWarnings.booleanValue());
                // isExternalClient is true when the channel matches none of BFTC, scheduler or UXP
                // start; equalsIgnoreCase(null) returns false, so a null channel also counts as
                // external.
                sourceId = BankFusionThreadLocal.getChannel();
                isExternalClient = !IInvocationMode.BFTC_START.getSourceID().equalsIgnoreCase(
                        sourceId)
                        && !IInvocationMode.SCHEDULAR_START.getSourceID().equalsIgnoreCase(sourceId)
                        && !IInvocationMode.UXP_START.getSourceID().equalsIgnoreCase(sourceId);

                // Check if the user is allowed to access the new process, if not then throw error
                boolean isWorkingDay = false;
                // Working-day check applies only to a new invocation whose passed data lacks
                // "458", and only when the user's branch sort code is non-empty; a non-working day
                // aborts with message 11400045.
                if (isNewInvocation
                        && environment != null
                        && (environment.getPassedData() == null || environment.getPassedData().get(
                                "458") == null)) {
                    String branchSortCode = BankFusionThreadLocal.getUserSession()
                            .getBranchSortCode();
                    if (branchSortCode != null && !branchSortCode.equals("")) {
                        final UserTimeRestrictionValidator usrTimeRestrValidator = new UserTimeRestrictionValidator();
                        isWorkingDay = usrTimeRestrValidator.checkIsWorkingDay(BankFusionThreadLocal
                                .getUserSession().getUserId(), branchSortCode);
                        if (!isWorkingDay) {
                            String eMessage = BankFusionMessages.getFormattedMessage(11400045, null);
                            throw new BankFusionException(11400045, eMessage);
                        }
                    }
                }
                
                // Same gating as above, but rejects the new process when the user session does not
                // allow permission, using message 11400040.
                if (isNewInvocation
                        && environment != null
                        && (environment.getPassedData() == null || environment.getPassedData().get(
                                "458") == null)
                        && !BankFusionThreadLocal.getUserSession().isPermissionAllowed()) {
                    String eMessage = BankFusionMessages.getFormattedMessage(11400040, null);
                    LOG.error("User time limit is reached and cannot access any new process");
                    throw new BankFusionException(11400040, eMessage);
                } 

                // For UXP requests, pushes the map held in data under "070" into the tags of the
                // innermost nested state; with an empty nested stack nothing is pushed.
                if(IInvocationMode.UXP_START.getSourceID().equalsIgnoreCase(
                        BankFusionThreadLocal.getChannel())){
                    if(!((MFManager) mfManager).getNestedStateStack().isEmpty()){
                        IMFState mfState = (IMFState) ((MFManager) mfManager).getNestedStateStack().peek();
                        mfState.getMFStepState().externalUpdateDataToTags((Map) data.get("070"));
                    }
                }
                
                // isNewInvocation was set by setIncomingMessageDescriptor: true starts the flow
                // from its beginning, false resumes the parked instance.
                if (isNewInvocation) {
                    obj = executeMicroflow();
                } else {
                    obj = executeNextStep();
                }
                // Runs before response conversion and commit, so a failure here is still rolled
                // back.
                super.handleidempotencyCheck();
                // complexType - convert response
                convertJava2Xml(conv, obj);

                // Commit the transaction here.
                getFactory().commitTransaction();

                // Replication runs only after a successful commit on this path; the
                // BankFusionException handler replicates as well.
                replicateHelper.replicate(mfManager, usm);
                // Reset the fail status when commit is success.
                fail = false;
                
            } 
            catch (RetriableException eoce) {
                // Kept so the finally block does not remove the instance on an intermediate retry,
                // and so a technical event is raised after the loop if retries run out.
                lastException = eoce;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Execute MFID " + runtimeMFID
                            + " failed due to a retriable exception.", eoce);
                }
                final IServiceManager sManager = ServiceManagerFactory.getInstance()
                        .getServiceManager();
                final IMicroFlowService mfService = (IMicroFlowService) sManager
                        .getServiceForName("MicroFlowService");
                collectDataConcurrencyExceptionMetrics(eoce, mfService);
                // retriableData is null only when bpRetryCount is 0; then the loop breaks and the
                // failure is reported after the loop instead of being retried.
                if (retriableData != null) {
                    // retrying the transaction
                    // reset the data map to original data,
                    // before the actual process is called again
                    environment.setData((Map) makeDeepCopywithClassLoader(retriableData, cLoader));
                    environment.setPassedData((Map) makeDeepCopywithClassLoader(
                            retriablePassedData, cLoader));
                    mfManager.setRetry(true);
                    // increment the retry count.
                    retryCount++;
                    // Skips the break at the loop's end; the finally block still runs first and
                    // rolls back, because fail is still true.
                    continue;
                } else {
                    // retry is not possible, break from the while.
                    break;
                }
            } 
            catch (MicroflowIsParkedException exception){
                // Parked microflows become a response only for auto-close XML requests or external
                // CMDHLP requests; any other caller gets the exception rethrown.
                if ((autoClose && "XML".equals(incomingMessageType))
                        || (isExternalClient && "CMDHLP".equals(incomingMessageType))) {
                    LOG.error(exception.getMessage());
                    obj = mfManager.processException(exception, environment);
                    if (obj != null) {
                        // complexType - convert response
                        convertJava2Xml(conv, obj);
                    }
                }  else {
                    throw exception;
                }
            } 
            catch (org.acegisecurity.AccessDeniedException throwable) {
                // Access-denied errors are never turned into a response; they are always rethrown
                // wrapped under message 11400018 with the original text.
                BankFusionException bankFusionException =
                    new BankFusionException(
                            11400018,
                            BankFusionMessages.getInstance()
                                .getFormattedEventMessage(
                                        11400018,
                                        new Object[]{throwable.toString()}), throwable);
                throw bankFusionException;
            } 
            catch (BankFusionException bfexcptn) {
                // Replicates instance state even though this attempt failed.
                replicateHelper.replicate(mfManager, usm);
                // For BFTC requests this can switch auto-close off for dialog, handleable or
                // notice exceptions, which also affects the removal check in the finally block.
                autoClose = handleExceptionForAutoClose(sourceId, autoClose, bfexcptn);
                if ((autoClose && "XML".equals(incomingMessageType))
                        || (isExternalClient && "CMDHLP".equals(incomingMessageType))) {
                    LOG.error(bfexcptn.getMessage());
                    obj = mfManager.processException(bfexcptn, environment);
                    if (obj != null) {
                        // complexType - convert response
                        convertJava2Xml(conv, obj);
                    }
                } else {
                    throw bfexcptn;
                }

            } 
            catch (Exception exception) {
                // Any other exception is wrapped under message 10300025 before the same
                // response-or-rethrow decision.
                final BankFusionException bfException = createBankFusionException(exception);
                if ((autoClose && "XML".equals(incomingMessageType))
                        || (isExternalClient && "CMDHLP".equals(incomingMessageType))) {
                    LOG.error(exception.getMessage());
                    obj = mfManager.processException(bfException, environment);
                    if (obj != null) {
                        // complexType - convert response
                        convertJava2Xml(conv, obj);
                    }
                } else {
                    throw bfException;
                }
            } finally {

                // Removal happens when retries ran out, when a non-BFTC auto-close request
                // succeeded, or when an auto-close request failed with a non-retriable error.
                // Example: after the fourth retriable failure with bpRetryCount 3, retryCount is
                // already 4 when this block runs.
                if ((autoClose && retryCount > bpRetryCount)
                        || (autoClose && !fail && !"BFTC".equals(sourceId))
                        || (fail && autoClose && !(lastException instanceof RetriableException))) {
                    usm.removeRuntimeMFId(mfManager.getRunTimeMFID(), environment);
                }

                if (fail) {
                    // Undoes the transaction begun at the top of this pass, including on paths
                    // where processException produced a response.
                    getFactory().rollbackTransaction();
                    
                }
            }
            // Reached after a successful pass or a handled exception, so the body runs only once
            // unless a retriable failure continues the loop.
            break;
        }

        // Reached only when retries were exhausted or not possible, since a successful attempt
        // clears lastException.
        if (lastException instanceof RetriableException) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
                    11500043, new Object[] {}, LOG);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("< Response: " + obj);
        }
        // Adds the end step's validation response to the map before it is returned.
        setValidationResponse(obj);
        return obj;
    }

    /**
     * Applies stored paging state only when the instance keeps a "PAGINGSTEPS" map of step id to
     * paging state.
     */
    private void saveVectorPagingState(IMFState mfState) {
        Map pagingSteps = (Map) mfState.peekDynamicData("PAGINGSTEPS");
        if (pagingSteps != null) {
            Map<String, VectorTable> vectorTable = populateVectorTable();
            updateVectorPagingState(mfState, vectorTable, pagingSteps);
        }
    }

    /**
     * Matches each paging step id with a vector table from environment data. For BOS connector
     * paging it reads NOOFROWS and TOTALPAGES from the "result" model and PAGENO from that model's
     * paging metadata, then hands them to the step state. The loop stops early once no vector
     * tables exist.
     */
    private void updateVectorPagingState(IMFState mfState, Map<String, VectorTable> vectorTables,
            Map pagingSteps) {

        Iterator keyItr = pagingSteps.keySet().iterator();
        while (keyItr.hasNext() && !vectorTables.isEmpty()) {
            String stepId = (String) keyItr.next();
            if (vectorTables.containsKey(stepId)) {
                VectorTable table = (VectorTable) vectorTables.get(stepId);
                ActivityStepPagingState activitystepPagingState = (ActivityStepPagingState) pagingSteps
                        .get(stepId);
                if (activitystepPagingState instanceof BOSConnectorPagingState) {
                    BOSConnectorPagingState bosconnectorPagingState = (BOSConnectorPagingState) activitystepPagingState;
                    Map resultMaps = bosconnectorPagingState.getTableResultModels();
                    BOResultModel boResultModel = (BOResultModel) resultMaps.get("result");
                    int noOfRows = ((Integer) boResultModel.getOutputTags().get("NOOFROWS"))
                            .intValue();
                    int totalPages = ((Integer) boResultModel.getOutputTags().get("TOTALPAGES"))
                            .intValue();
                    String resultVectorName = boResultModel.getResultVectorName();
                    ActivityStepPagingData pgData = activitystepPagingState.getPagingHelper()
                            .getActivityStepPagingData("result");
                    Map pagMetaData = pgData.getPagingMetaData();
                    int pageNo = ((Integer) pagMetaData.get("PAGENO")).intValue();
                    mfState.getMFStepState().updatePagingDataOfVector(table, noOfRows, totalPages,
                            resultVectorName, pageNo, stepId);
                }

            }
        }

    }

    /**
     * Collects VectorTable values from environment data keyed by the part of the data key before
     * the first colon; for example "S1:rows" is stored under "S1", and a key without a colon is
     * used whole. When two tables share a prefix, the one iterated last replaces the other.
     */
    private Map<String, VectorTable> populateVectorTable() {
        Map data = environment.getData();
        Map<String, VectorTable> vectorTables = new HashMap();
        Iterator keyIterator = data.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next().toString();
            Object obj = data.get(key);
            if (obj instanceof VectorTable) {
                String vectorKey = key;
                String[] parts = vectorKey.split("\\:");
                String stepKey = parts[0];
                vectorTables.put(stepKey, (VectorTable) obj);
            }
        }
        return vectorTables;
    }

    /**
     * Applies only to BFTC requests that are auto-closing. Dialog exceptions keep the instance
     * open unless they are collected-event dialogs carrying at least one error; handleable and
     * notice exceptions also keep it open. Any other exception leaves the flag unchanged.
     */
    private boolean handleExceptionForAutoClose(String sourceId, boolean autoClose,
            BankFusionException bfexcptn) {
        if ("BFTC".equals(sourceId) && autoClose) {
            if (bfexcptn instanceof AbstractDialogException) {
                autoClose = false;
                if (bfexcptn instanceof CollectedEventsDialogException) {
                    CollectedEventsDialogException cedexcptn = (CollectedEventsDialogException) bfexcptn;
                    if ((cedexcptn.getErrors() != null) && (cedexcptn.getErrors().size() != 0)) {
                        autoClose = true;
                    }
                }
            } else if (bfexcptn instanceof HandleableException) {
                autoClose = false;
            } else if (bfexcptn instanceof NoticeException) {
                autoClose = false;
            }
        }
        return autoClose;
    }

    /**
     * Counts concurrency failures by message number: 10300077 increments the stale-state count and
     * 11500135 the lock-acquisition count; any other number is not counted.
     */
    protected void collectDataConcurrencyExceptionMetrics(final RetriableException eoce,
            final IMicroFlowService mfService) {
        // Updating Data Concurrency Exception values in IMicroFlowService. Required for metrics
        // logging.
        if (eoce.getMessageNumber() == 10300077) {
            mfService.updateNoOfStaleStateExceptions();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Total Number Of Stale State Exceptions : "
                        + mfService.getNoOfStaleStateExceptions());
            }
        } else if (eoce.getMessageNumber() == 11500135) {
            mfService.updateNoOfLockAcquisitionExceptions();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Total Number Of Lock Aquisition Exceptions :"
                        + mfService.getNoOfLockAcquisitionExceptions());
            }
        }
    }

    /**
     * True whenever data holds key "281", whatever its value.
     */
    private boolean isComplexTypeConversionRequired() {
        if (data.containsKey("281")) {
            return true;
        }
        return false;
    }

    /**
     * True only for a Map response whose activity step under "038" is an external interaction step
     * whose first message descriptor has CMDHLP representation, ignoring case, and lists an input
     * tag named PAYLOAD, also ignoring case.
     */
    private boolean isCustomSavePayload(final Object object) {
        if (object instanceof Map) {
            final Map<String, Object> map = (Map) object;
            final ActivityStep activityStep = (ActivityStep) map.get("038");
            if (activityStep.getStep() instanceof IExternalInteractionStep) {
                final IExternalInteractionStep eis = (IExternalInteractionStep) activityStep.getStep();
                if (eis.getMessageDescriptors().size() > CommonConstants.INTEGER_ZERO.intValue()
                        && eis.getMessageDescriptors().get(0) != null) {
                    final MessageDescriptor messageDesc = (MessageDescriptor) eis
                            .getMessageDescriptors().get(0);

                    // Check if it is a CMDHLP payload
                    if (!CMDHLP_TYPE_MESSAGE.equalsIgnoreCase(messageDesc.getDataRepresentation())) {
                        return false;
                    }

                    // check to see if there is a param called PAYLOAD. If yes,
                    // return true
                    final List inputTags = messageDesc.getMsgInputTags();

                    if (inputTags != null) {
                        for (int i = 0; i < inputTags.size(); i++) {
                            final String inputTagName = (String) inputTags.get(i);
                            if ("PAYLOAD".equalsIgnoreCase(inputTagName)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rewrites the in-tags of the response step. Hidden tags and simple values are copied
     * unchanged, while complex values and ExceptionInfo are serialised to XML. The XML goes under
     * "281", class names under "424" and validation results under "414". A non-Map response, or a
     * step with null in-tags, is left untouched.
     */
    @SuppressWarnings("unchecked")
    private void convertJava2Xml(final IComplexTypeConvertor conv, final Object obj) {
        // check if conversion required or step is custom payload
        if (isComplexTypeConversionRequired() || isCustomSavePayload(obj)) {
            if (obj instanceof Map) {
                Map<String, Object> map = (Map) obj;
                final ActivityStep activityStep = (ActivityStep) map.get("038");
                String serviceName = (String) data.get(CommonConstants.SERVICE_NAME);
                Map<String, Object> convertedMap = new HashMap<String, Object>();
                Map<String, Object> tags = activityStep.getInTags();
                if (tags == null) {
                    return;
                }
                Map<String, String> complexTypesAsXml = new HashMap<String, String>();
                Map<String, String> complexTypesClassName = new HashMap<String, String>();
                for (String tagId : tags.keySet()) {
                    if (activityStep.isHidden(tagId)) {
                        convertedMap.put(tagId, tags.get(tagId));
                    } else {
                        Object value = tags.get(tagId);
                        if (ComplexTypeConvertor.isComplexType(value) 
                                || value instanceof ExceptionInfo) {
                            Map<String, String> mappingInfo = new HashMap<String, String>();
                            mappingInfo.put("map-to", tagId);
                            mappingInfo.put("class", value.getClass().getName());
                            complexTypesAsXml.put(tagId, conv.getXmlFromJava(value.getClass()
                                    .getName(), value, false, false, serviceName, mappingInfo));
                            complexTypesClassName.put(tagId, value.getClass().getName());
                        } else {
                            convertedMap.put(tagId, tags.get(tagId));
                        }
                    }
                }
                convertedMap.put("281", complexTypesAsXml);
                convertedMap.put("424",
                        complexTypesClassName);

                final Map<String, TagValueObject> tagObjectMap = createTagObjects(tags,
                        complexTypesAsXml);
                convertedMap.put("414",
                        ComplexTypeValidator.validateXMLMessages(tagObjectMap, false));
                activityStep.setInTags(convertedMap);
                map.put("038", activityStep);
                map.put("281", complexTypesAsXml);
            }
        }
    }
  
    /**
     * Builds a TagValueObject only for tags that have XML; simple tags have no entry in
     * complexTypesAsXml and are skipped. The class name comes from the original value, not from
     * the XML.
     */
    private Map<String, TagValueObject> createTagObjects(final Map<String, Object> tags,
            final Map<String, String> complexTypesAsXml) {
        final Map<String, TagValueObject> tvObjMap = new HashMap();

        for (String tagId : tags.keySet()) {
            final String value = complexTypesAsXml.get(tagId);
            // we continue here, because non-complex tags would quality for null
            if (value == null) {
                continue;
            }
            final TagValueObject tvObj = new TagValueObject();
            tvObj.setTagName(tagId);
            tvObj.setClassName(tags.get(tagId).getClass().getName());
            tvObj.setValue(value);

            tvObjMap.put(tagId, tvObj);
        }

        return tvObjMap;
    }

    /**
     * Parses each XML tag value from "281" with external entities and external DTD loading turned
     * off, and converts it to a Java object. The root element name is used as the mapping target,
     * and the namespace mappings come from "NSMAPPING". Returns null when data has no "281" entry,
     * which makes execute skip the merge.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> convertXml2Java(IComplexTypeConvertor conv,
            Map<Object, Object> data) {
        Map<String, TagValueObject> xmlTags = (Map) data.get("281");
        final Map<String, String> nameSpaceMapping = (Map)data.get("NSMAPPING");
        if (xmlTags == null) {
            return null;
        }
        Map<String, Object> noUiParams = new HashMap<String, Object>();

        for (String tagId : xmlTags.keySet()) {
            TagValueObject tag = xmlTags.get(tagId);
            String xml = (String) tag.getValue();
            Element node = null;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // external entities and DTDs are not resolved
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                node = factory.newDocumentBuilder().parse(
                        new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
            } catch (SAXException e) {
                e.printStackTrace();
                TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
                        10300025,
                        new Object[] { " Exception :" + e.getLocalizedMessage() }, LOG);
            } catch (IOException e) {
                e.printStackTrace();
                TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
                        10300025,
                        new Object[] { " Exception :" + e.getLocalizedMessage() }, LOG);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
                        10300025,
                        new Object[] { " Exception :" + e.getLocalizedMessage() }, LOG);
            }

            Map<String, String> mappingInfo = new HashMap<String, String>();
            String nodeName=node.getNodeName();

            // Strips a namespace prefix: "ns1:Account" becomes "Account", while a name beginning
            // with ':' keeps it because the index is 0.
            int i=nodeName.indexOf(':');
            if(i>0){
                nodeName=nodeName.substring(i+1);
                }
            mappingInfo.put("map-to",nodeName);
            mappingInfo.put("class", tag.getClassName());
            
			noUiParams.put(tagId, conv.getJavaFromXml(xml, mappingInfo, nameSpaceMapping));
        }
        return noUiParams;
    }

    /**
     * Starts a new instance. Records the runtime id in the message header and sets the flush mode
     * on both the manager and the thread. Runs the flow, then performs the same post-processing as
     * executeNextStep: interruption check, informational events, completion record, UDF rules, and
     * the outgoing descriptor.
     */
    protected Object executeMicroflow() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("> ");
        }
        msgTransformer.getMessageHeader().setRuntimeMFID(mfManager.getRunTimeMFID());

        final String mfId = msgTransformer.getMicroflowID();
        final boolean optimizedMode = MicroflowHelper.isMFOptimized(mfId, environment);
        mfManager.setOptimizedMode(optimizedMode);
        BankFusionThreadLocal.setMFOptimizedMode(optimizedMode);
        logOptimizedMode(optimizedMode, mfId);
        
        HashMap returnData = mfManager.executeMF(environment);

        if (LOG.isDebugEnabled()) {
            LOG.debug("> returnData:" + returnData);
        }
        mfManager.checkForInterruptions(true);

        addInfoEventsToResponse(returnData);

        mfManager.recordWorkFlowCompletion();

        // The incoming descriptor may still be unset when no start message matched in
        // setIncomingMessageDescriptor; it is resolved here before choosing the outgoing
        // descriptor.
        if (incomingMessageDescriptor == null) {
            setIncomingMessageDescriptor();
        }

        final MessageDescriptor msgDesc = MFExecuteHelper.getOutgoingMsgDesc(returnData,
                msgTransformer, incomingMessageDescriptor);
        // Tag mappings from property "022" update the manager only when the request came from the
        // UXP channel.
        if (msgDesc.getProperty("022") != null 
                && IInvocationMode.UXP_START.getSourceID().equalsIgnoreCase(
                        msgTransformer.getMessageHeader().getSourceID())) {
            mfManager.updateEISTagMappings((Map) msgDesc.getProperty("022"));
        }
        executeRule(returnData, msgDesc);
        msgTransformer.setOutgoingMessageDescriptor(msgDesc, runtimeMFID);
        if (LOG.isDebugEnabled()) {
            LOG.debug("< Response: " + returnData);
        }
        return returnData;
    }
    
    /**
     * Runs only when the outgoing descriptor carries a UDF collection under "513", whose keys are
     * passed as the names for field-rule lookup. Field-level rules run first, so fields they hide
     * are removed before the screen rules, loaded for resource id "300", receive the collection.
     */
    @SuppressWarnings("unchecked")
    private void executeRule(HashMap<?, ?> returnData, MessageDescriptor msgDesc) {
        final Object udfDataCollection = msgDesc.getProperty("513");
        if (udfDataCollection != null) {
            final String resourceId = (String) msgDesc.getProperty("300");
            final IServiceManager serviceManager = ServiceManagerFactory.getInstance()
                    .getServiceManager();
            final IRepositoryService repositoryService = (IRepositoryService) serviceManager
                    .getServiceForName("RepositoryService");
            final Map<String, Map<String, List<String>>> boRuleFieldsAssociation = repositoryService
                    .loadRulesForUDFFields(((Map) udfDataCollection).keySet());
            if (boRuleFieldsAssociation != null && !boRuleFieldsAssociation.isEmpty()) {
                fireRuleForUdfFields(returnData, boRuleFieldsAssociation, resourceId,
                        udfDataCollection);
            }

            final List<String> associatedRules = repositoryService
                    .loadRulesForUDFScreen(resourceId);
            fireRule(returnData, udfDataCollection, resourceId, associatedRules);
        }
    }

    /**
     * Each distinct rule name, sorted by the TreeSet, is executed alone with the screen's tag
     * values and isFieldVisible preset to TRUE. A rule that sets the flag to false is recorded.
     * Example: rules R1 and R2 where only R2 sets false gives a list of just R2, whose fields are
     * then removed.
     */
    @SuppressWarnings("unchecked")
    private void fireRuleForUdfFields(HashMap<?, ?> returnData,
            Map<String, Map<String, List<String>>> ruleInfo, String resourceId,
            Object udfDataCollection) {
        List<String> updatedRuleList = new ArrayList<String>();
        HashMap<String, Object> ruleInput = null;
        if (ruleInfo != null && !ruleInfo.isEmpty()) {
            Set<String> ruleNames = new TreeSet<String>();
            Iterator ruleInfoIterator = ruleInfo.keySet().iterator();
            while (ruleInfoIterator.hasNext()) {
                Object boName = (String) ruleInfoIterator.next();
                ruleNames.addAll(ruleInfo.get(boName).keySet());
            }
            for (String ruleName : ruleNames) {
                List<String> associatedRules = new ArrayList<String>(1);
                associatedRules.add(ruleName);
                final IRuleExecutor ruleExecutor = new DroolsRuleExecutor();
                ruleInput = new HashMap<String, Object>();
                final ActivityStep activityStep = (ActivityStep) returnData
                        .get("038");
                ruleInput.put("runtimeScreenTagValues", activityStep.getInTags());
                ruleInput.put("isFieldVisible", Boolean.TRUE);
                LOG.debug("Executing Field level rule for " + resourceId + ": " + ruleName);
                ruleExecutor.execute(associatedRules, ruleInput, null);
                if (!((Boolean) ruleInput.get("isFieldVisible")).booleanValue()) {
                    updatedRuleList.add(ruleName.toString());
                }
            }
            if (!ruleNames.isEmpty()) {
                updateUdfDataCollAfterRuleExecution(updatedRuleList, udfDataCollection, ruleInfo);
            }
        }
    }

    /**
     * For every name in ruleInfo whose rule map contains a recorded rule, removes from that
     * entry's UDF collection each UDFInformation whose UDF name appears in the rule's field list.
     */
    private void updateUdfDataCollAfterRuleExecution(List<String> ruleNames,
            Object udfDataCollection, Map<String, Map<String, List<String>>> ruleInfo) {
        for (String boName : ruleInfo.keySet()) {
            Map<String, List<String>> ruleFieldDetails = ruleInfo.get(boName);
            if (ruleFieldDetails != null && !ruleFieldDetails.isEmpty()) {
                for (String rule : ruleNames) {
                    if (ruleFieldDetails.containsKey(rule)) {
                        List<String> fieldList = ruleFieldDetails.get(rule);
                        UDFDataCollection udfDataColl = ((UDFDataCollection) ((Map) udfDataCollection)
                                .get(boName));
                        List<UDFInformation> tmpList = Arrays.asList(udfDataColl.getUDFDataGroup());
                        Iterator<UDFInformation> udfInfoItr = tmpList.iterator();
                        while (udfInfoItr.hasNext()) {
                            UDFInformation udfInfo = udfInfoItr.next();
                            if (fieldList.contains(udfInfo.getUDFNAME())) {
                                udfDataColl.removeUDFDataGroup(udfInfo);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * All screen rules run in one execution, with the tag values and the whole UDF collection as
     * input; nothing runs when the list is null or empty.
     */
    private void fireRule(HashMap<?, ?> returnData, final Object udfDataCollection,
            final String resourceId, final List<String> associatedRules) {
        if (associatedRules != null && !associatedRules.isEmpty()) {
            final IRuleExecutor ruleExecutor = new DroolsRuleExecutor();
            final HashMap<String, Object> ruleInput = new HashMap<String, Object>();
            final ActivityStep activityStep = (ActivityStep) returnData
                    .get("038");
            ruleInput.put("runtimeScreenTagValues", activityStep.getInTags());
            ruleInput.put("UDFDataCollection", udfDataCollection);
            LOG.debug("Executing rules for " + resourceId + ": " + associatedRules);
            ruleExecutor.execute(associatedRules, ruleInput, null);
        }
    }

    /**
     * Replicates the current user session to the user's location through the user service; called
     * once when a new instance is created.
     */
    private void updateUserSessionOnServers() {
        final IServiceManager sManager = ServiceManagerFactory.getInstance().getServiceManager();
        final IUserService userService = (IUserService) sManager
                .getServiceForName("UserService");
        userService.replicateUser(BankFusionThreadLocal.getUserSession(), environment.getUserLocn());
    }


    /**
     * Resumes an existing instance. If usm no longer holds runtimeMFID, a technical event is
     * raised and null is returned. Otherwise the next step runs with the same post-processing as
     * executeMicroflow.
     */
    protected Object executeNextStep() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("> ");
        }
        final long startTime = System.currentTimeMillis();
        if (usm.existMFInstance(runtimeMFID)) {
            HashMap returnData = mfManager.executeNextStep(environment);
            mfManager.checkForInterruptions(true);

            addInfoEventsToResponse(returnData);

            mfManager.recordWorkFlowCompletion();

            MessageDescriptor mesgDesc = MFExecuteHelper.getOutgoingMsgDesc(returnData,
                    msgTransformer, incomingMessageDescriptor);

            if (mesgDesc.getProperty("022") != null 
                    && IInvocationMode.UXP_START.getSourceID().equalsIgnoreCase(
                            msgTransformer.getMessageHeader().getSourceID())) {
                mfManager.updateEISTagMappings((Map) mesgDesc.getProperty("022"));
            }
            executeRule(returnData, mesgDesc);
            msgTransformer.setOutgoingMessageDescriptor(mesgDesc, runtimeMFID);
            if (LOG.isDebugEnabled()) {
                LOG.debug("< Response: " + returnData);
            }

            // Logs only when the call took longer than 15000 ms; for example 20500 ms is reported
            // as 20 seconds, through integer division.
            if (((System.currentTimeMillis() - startTime) > 15000) && LOG.isInfoEnabled()) {
                LOG.info("Time elapsed between steps while executing Microflow \""
                        + environment.getMicroflowID() + "\"  is "
                        + ((System.currentTimeMillis() - startTime) / 1000) + " seconds");
            }
            String channelId = BankFusionThreadLocal.getChannel();
            // For BFTC requests, moves UNPARKDETAILS from environment data into the response, so
            // it is returned once and not carried into later steps.
            if (channelId != null 
                    && IInvocationMode.BFTC_START.getSourceID().equalsIgnoreCase(channelId) 
                    && environment.getData().containsKey("UNPARKDETAILS")) {
                returnData.put("UNPARKDETAILS", 
                        environment.getData().get("UNPARKDETAILS"));
                environment.getData().remove("UNPARKDETAILS");
            }
            
            return returnData;
        } else {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
                    11500164, new Object[] { runtimeMFID },
                    LOG);
            return null;
        }
    }

    @Override
    public boolean isUpdateCommand() {
        return true;
    }

    /**
     * execute begins, commits and rolls back its own transactions, matching this flag.
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        return true;
    }

    /**
     * With no runtime id from the transformer, creates a new instance under a generated id and
     * replicates the user session. It then searches the start messages for an incoming
     * notification whose data representation matches the request and whose destination equals the
     * header source id; a match sets the descriptor and returns early. Otherwise, and for existing
     * instances, it asks the manager for the expected incoming descriptor, falling back to a
     * default one.
     */
    @Override
    protected void setIncomingMessageDescriptor() {
        isNewInvocation = false;
        runtimeMFID = msgTransformer.getRuntimeMicroflowID();
        if (runtimeMFID == null || runtimeMFID.length() == 0) {
            runtimeMFID = GUIDGen.getNewGUID();
            isNewInvocation = true;
            mfManager = usm.getMFInstance(runtimeMFID);
            msgTransformer.getMessageHeader().setRuntimeMFID(mfManager.getRunTimeMFID());
            BankFusionThreadLocal.setRuntimeMFId(mfManager.getRunTimeMFID());
            // Replicate the user session when the user session service is used.
            updateUserSessionOnServers();
            MessageDescriptor msgDesc = null;

            // microflowID is a property on DM
            String actualMFID = NonUserBPHelper.getValue(msgTransformer.getMicroflowID());
            // A helper result of "true" or "false" is not treated as a microflow id, so the
            // transformer's own id is kept.
            if (actualMFID.equalsIgnoreCase("true") || actualMFID.equalsIgnoreCase("false")) {
                actualMFID = msgTransformer.getMicroflowID();
            }
            if (!actualMFID.equals(msgTransformer.getMicroflowID())) {
                msgTransformer.resetMicroflowID(actualMFID);
            }
            List messages;
            try {
                messages = mfManager.getStartFatomMessages(actualMFID);
            } catch (RuntimeException e) {
                // Removes the newly registered instance before rethrowing, so a failed lookup
                // leaves no orphan entry in usm.
                usm.removeRuntimeMFId(mfManager.getRunTimeMFID(), environment);
                throw e;
            }
            if (messages != null) {
                for (Iterator it = messages.iterator(); it.hasNext();) {
                    msgDesc = (MessageDescriptor) it.next();
                    // Check if LS call, then the destination has to be matched
                    // else this is not the message we are looking for
                    if (msgDesc.isIncoming() && msgDesc.isNotification() &&
                            msgDesc.getDataRepresentation().equals(msgTransformer.getIncomingDataRepIdentifier()) &&
                            msgDesc.getDestination().equals(msgTransformer.getMessageHeader().getSourceID())) {
                        incomingMessageDescriptor = msgDesc;
                        msgTransformer.setIncomingMessageDescriptor(incomingMessageDescriptor);
                        return;
                    }
                }
            }
        }
        setEnvironmentMFID();
        // Only existing instances reach this with a null manager; a new instance that found no
        // matching start message keeps the manager obtained above.
        if (mfManager == null) {
            mfManager = usm.getMFInstance(runtimeMFID);
        }
        incomingMessageDescriptor = mfManager
                .getExpectedIncomingMsgDesc(environment);
        if (incomingMessageDescriptor == null) {
            // dummy message descriptor is used
            incomingMessageDescriptor = MFExecuteHelper
                    .getDefaultIncomingMsgDescriptor(msgTransformer);
        }
        msgTransformer.setIncomingMessageDescriptor(incomingMessageDescriptor);
        if (incomingMessageDescriptor.getScreenDefinition() != null && 
                incomingMessageDescriptor.getScreenDefinition().get("515") != null) {
            
            // Screen definitions carrying "515" update the manager's UDF data with the command
            // parameters and the "022" tag mappings.
            mfManager.updateUdfData((HashMap) incomingMessageDescriptor.getScreenDefinition().get(
                    "515"),msgTransformer.getCommandParameters(),
                    (Map) incomingMessageDescriptor.getProperty("022"));
        }
    }

    /**
     * Stores an empty string rather than null as the environment's microflow id.
     */
    private void setEnvironmentMFID() {
        final String microflowID = msgTransformer.getMicroflowID();
        if (microflowID == null) {
            environment.setMicroflowID("");
        } else {
            environment.setMicroflowID(microflowID);
        }
    }
    /**
     * Deep-copies through Java serialisation, resolving classes with the given loader without
     * initialising them, so classes loaded dynamically can be read back. Any object in the graph
     * must be serialisable. I/O or class-lookup failures raise a technical event and are rethrown
     * as IllegalStateException.
     */
    private Object makeDeepCopywithClassLoader(Object env, final ClassLoader classLoader) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Object objCopy = null;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(env);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream myObjectInputStream = new ObjectInputStream(bais) {

                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws ClassNotFoundException {
                    return Class.forName(desc.getName(), false,classLoader);
                }
            };
            objCopy = myObjectInputStream.readObject();

        } catch (IOException e) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
                    10300025,
                    new Object[] { " Exception :" + e.getLocalizedMessage() }, LOG);
            throw new IllegalStateException("Exception : ", e);
        } catch (ClassNotFoundException e) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
                    10300025,
                    new Object[] { " Class not found:" + e.getLocalizedMessage() }, LOG);
            throw new IllegalStateException("Class not found :", e);
        }
        return objCopy;
    }
    
    /**
     * Log optimized mode flag state
     * 
     * @param optimizedMode
     * @param mfId
     */
    private void logOptimizedMode(final boolean optimizedMode, final String mfId) {
        // Only the log wording differs between the two modes; nothing is logged unless debug is
        // enabled.
        if (optimizedMode) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Microflow " + mfId + " is marked to run in OPTIMIZED flush mode");
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Microflow " + mfId + " is marked to run in NORMAL flush mode");
            }
        }
    }
    
    /**
     * Wraps the given throwable in an internal BankFusionException.
     */
    private static BankFusionException createBankFusionException(final Throwable throwable) {
        // Uses message number 10300025 with the throwable's text and keeps the throwable as cause.
        BankFusionException bankFusionException = new BankFusionException(
                10300025, BankFusionMessages.getInstance()
                        .getFormattedEventMessage(10300025,
                                new Object[] { throwable.toString() }), throwable);
        return bankFusionException;
    }

    /**
     * When the response step is an end step, the first ValidationResponse found among its input
     * tags is wrapped in a map under "457" and stored in the response under "456"; a null response
     * is left alone.
     */
    @SuppressWarnings("unchecked")
    private void setValidationResponse(final Object obj) {
        if (obj != null) {
            final Map<String, Object> map = (Map) obj;
            final ActivityStep activityStep = (ActivityStep) map.get("038");
            if (activityStep.getStep() instanceof IEndFatom) {
                final Map endFatomInputTags = ((IEndFatom) activityStep.getStep()).getInputTags();
                for (final Object key : endFatomInputTags.keySet()) {
                    if (endFatomInputTags.get(key) instanceof ValidationResponse) {
                        final ValidationResponse validationResponse = (ValidationResponse)endFatomInputTags.get(key);
                        final Map<String, Object> mfValidationDataMap = new HashMap<String, Object>();
                        mfValidationDataMap.put("457", validationResponse);
                        map.put("456", mfValidationDataMap);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Adds the non-ignorable informative events to the response data if
     * applicable
     * 
     * @param returnData
     *            response data to be returned to client
     */
    private void addInfoEventsToResponse(final HashMap returnData) {
        // Informational events are added only when nothing but informational events was raised;
        // they go under "462", and the manager's event count grows by their number.
        if (mfManager.getCollectedEvents().isOnlyInfoEventsRaised()) {
            final EvtCollection infoEvents = mfManager.getCollectedEvents()
                    .getCollectibleInfoEvents();
            if (returnData != null && infoEvents != null && infoEvents.getEventCount() > 0) {
                returnData.put("462", infoEvents);
                mfManager.incrementEventsRaised(infoEvents.getEventCount());
            }
        }
    }

    /**
     * Looks the cache service up on first use and keeps it; a lookup failure is logged and null is
     * returned.
     */
    private ICacheService getCacheService() {
        if (cache == null) {
            IServiceManager serviceManager = ServiceManagerFactory.getInstance()
                    .getServiceManager();
            try {
                cache = (ICacheService) serviceManager.getServiceForName("CacheService");
            } catch (BankFusionException be) {
                LOG.error("Cache Service is disabled!");
            }
        }
        return cache;
    }
}
