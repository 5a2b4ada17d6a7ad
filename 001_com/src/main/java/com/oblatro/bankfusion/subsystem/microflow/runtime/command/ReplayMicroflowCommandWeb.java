package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFState;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.repository.runtime.impl.ClassLoaderFactory;
import com.fennomex.bankfusion.bo.refimpl.IBOPersistedMicroflow;
import com.fennomex.bankfusion.bo.refimpl.IBOTask;
import com.fennomex.bankfusion.bo.refimpl.IBOTaskGroup;
import com.fennomex.bankfusion.bo.refimpl.IBOTaskList;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.core.CommonConstants;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.messaging.transformations.ReplayScreenWrapperTransformer;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.microflow.MFManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class ReplayMicroflowCommandWeb.For replaying the microflow in case of web clients(Portlets).
 */
public class ReplayMicroflowCommandWeb extends AbstractCommand {

    private static final transient Log LOG = LogFactory.getLog(ReplayMicroflowCommandWeb.class.getName());

    private static final int MODE_FROM_LAST = 0;

    /**
     * Both fields are filled by updateMFManagerAndMicroflowID from the persisted microflow and
     * used within the same execute call.
     */
    private MFManager parkedMFManager = null;

    private String parkedRuntimeMFID = null;

    /**
     * Constructor
     * 
     */
    public ReplayMicroflowCommandWeb() {
        this.data = new HashMap();
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute() {

        // The request fields sit in a nested map under "070". mode and numberOfSteps are unboxed
        // later, so a missing value ends in a NullPointerException.
        final Map requestData = (Map) this.data.get("070");
        final String taskId = (String) requestData.get("425");
        final Integer mode = (Integer) requestData.get("426");
        final Integer numberOfSteps = (Integer) requestData.get("427");

        //get the TaskGroupID
        final String taskGroupId = getTaskGroupId(taskId);

        //get the MicroflowID
        final String persistedMicroflowId = getPersistedMicroflowId(taskGroupId);

        // Must run before the header check and the return below, since it fills parkedRuntimeMFID
        // and parkedMFManager.
        updateMFManagerAndMicroflowID(persistedMicroflowId);

        // The parked microflow ID is used only when the request carries none. It is set on both
        // the messaging header and the thread-local.
        if (null == BankFusionThreadLocal.getMessagingHeader().getRuntimeMFID()) {
            BankFusionThreadLocal.getMessagingHeader().setRuntimeMFID(this.parkedRuntimeMFID);
            BankFusionThreadLocal.setRuntimeMFId(this.parkedRuntimeMFID);
        }

        // The step-back state stack is taken from the parked microflow manager.
        return getStepInformation(this.parkedMFManager.getStepBackStateStack(), mode, numberOfSteps);

    }

    /**
     * Gets the Task GroupID
     * 
     * @param taskId
     * @return the id for the Task group
     */
    private String getTaskGroupId(String taskId) {
        final IBOTask boTask = (IBOTask) getFactory().findByPrimaryKey("Task", taskId, false);
        final IBOTaskList boTaskList = (IBOTaskList) getFactory().findByPrimaryKey("TaskList",
                boTask.getF_TASKLISTID(), false);
        return boTaskList.getF_TASKGROUPID();
    }

    /**
     * Gets the PersistedMicroflow ID for the given Task Group ID.
     * @param taskGroupId
     * @return the PersistedMicroflow ID
     */
    private String getPersistedMicroflowId(String taskGroupId) {
        final IBOTaskGroup boTaskGroup = (IBOTaskGroup) getFactory().findByPrimaryKey("TaskGroup",
                taskGroupId, false);
        return boTaskGroup.getF_PERSISTEDMICROFLOWID();
    }

    /**
     * Gets the MFManager for the persistedMicroflowId.
     * 
     * @param persistedMicroflowId
     */
    private void updateMFManagerAndMicroflowID(String persistedMicroflowId) {

        final IBOPersistedMicroflow boPersistedMicroflow = (IBOPersistedMicroflow) getFactory().findByPrimaryKey(
                "PersistedMicroflow", persistedMicroflowId, false);

        // The class data is deserialised through the dynamic class loader rather than the default
        // one.
        this.parkedMFManager = (MFManager) BankFusionIOSupport.convertFromBytes(
                boPersistedMicroflow.getF_CLASSDATA(), ClassLoaderFactory.getDynamicClassLoader());
        this.parkedRuntimeMFID = boPersistedMicroflow.getF_MICROFLOWID();
        // No step-back states were stored for the microflow.
        if (this.parkedMFManager.getStepBackStateStack().size() == CommonConstants.INTEGER_ZERO.intValue()) {
            raiseNavigationEvent(11000011);
        }
    }

    /**
     * Depending on whether the user wants to naviagte backward/forward the MODE is set.
     * Depending on the received Stepinfostack, numberofSteps and the mode(backward/forward) the stepInformation is got.
     * 
     * @param stateStack
     * @param mode
     * @param numberOfSteps
     * @return Stepinformation for the required step.
     */
    @SuppressWarnings("boxing")
    private Map getStepInformation(final Stack stateStack, final int mode, final int numberOfSteps) {
        checkForNavigationError(stateStack, mode, numberOfSteps);

        if (mode == MODE_FROM_LAST) {
            return getStepInformationGoingBack(stateStack, numberOfSteps);
        }

        return getStepInformationGoingForward(stateStack, numberOfSteps);

    }

    /**
     * Is the navigation request valid?
     * 
     * @param stateStack
     * @param mode
     * @param numberOfSteps
     */
    @SuppressWarnings("boxing")
    private void checkForNavigationError(final Stack stateStack, final int mode, final int numberOfSteps) {
        // The negative-count codes are the reverse of those raised below for a stack that is too
        // small.
        if (numberOfSteps < 0) {
            if (mode == MODE_FROM_LAST) {
                raiseNavigationEvent(11000010);
            }
            else {
                raiseNavigationEvent(11000009);
            }
        }
        // One entry more than the requested number of steps must be on the stack.
        if (stateStack.size() - 1 > numberOfSteps) {
            // With 4 entries, up to 2 steps pass, so at least one entry stays on the stack after
            // going back.
            return;
        }
        if (mode == MODE_FROM_LAST) {
            raiseNavigationEvent(11000009);
        }
        else {
            raiseNavigationEvent(11000010);
        }
    }

    /**
     * Raises a technical error event for the given event code.
     *
     * @param eventCodeNumber
     */
    @SuppressWarnings("boxing")
    private void raiseNavigationEvent(int eventCodeNumber) {
        TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(eventCodeNumber, new Object[] {}, LOG);
    }

    /**
     * Based on the number of steps the previous step will be retrived from the Stack.
     *
     * @param stateStack
     * @param numberOfStepsBack
     * @return the previous stepInformation.
     */
    @SuppressWarnings("unchecked")
    private Map getStepInformationGoingBack(final Stack stateStack, final int numberOfStepsBack) {
        // Each stack entry is itself a Stack whose top is the MFState, so both the outer and the
        // inner stack are popped.
        MFState microflowState = (MFState) ((Stack) stateStack.pop()).pop();
        // Going back pops 1 + numberOfStepsBack entries. With 4 entries and 2 steps, the second
        // entry from the bottom is returned.
        for (int counter = 0; counter < numberOfStepsBack; counter++) {
            microflowState = (MFState) ((Stack) stateStack.pop()).pop();
        }

        // Only a non-null, blank screen name raises the event. A null screen name goes through.
        if (microflowState.getMFStepState().getScreenName() != null
                && "".equals(microflowState.getMFStepState().getScreenName().trim())) {
            raiseNavigationEvent(11000009);
        }

        return ReplayScreenWrapperTransformer.buildReturnDataFromStepState(microflowState, this.environment);
    }

    /**
     * Based on the number of steps the forward step will be retrived from the Stack.
     *
     * @param stateStack
     * @param numberOfStepsForward
     * @return the forward stepInformation.
     */
    @SuppressWarnings("unchecked")
    private Map getStepInformationGoingForward(final Stack stateStack, final int numberOfStepsForward) {

        // The first pop plus extraPops further pops reach the target state.
        final int extraPops = stateStack.size() - numberOfStepsForward - 2;
        // With 5 entries and n = 1, extraPops is 2, three pops are made and the entry at index 2
        // from the bottom is returned. Going forward never returns the bottom entry.
        MFState microflowState = (MFState) ((Stack) stateStack.pop()).pop();
        for (int counter = 0; counter < extraPops; counter++) {
            microflowState = (MFState) ((Stack) stateStack.pop()).pop();
        }

        if (microflowState.getMFStepState().getScreenName() != null
                && "".equals(microflowState.getMFStepState().getScreenName().trim())) {
            raiseNavigationEvent(11000010);
        }

        return ReplayScreenWrapperTransformer.buildReturnDataFromStepState(microflowState, this.environment);
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
     */
    @Override
    protected void setIncomingMessageDescriptor() {
        this.msgTransformer.setIncomingMessageDescriptor(null);
    }
}
