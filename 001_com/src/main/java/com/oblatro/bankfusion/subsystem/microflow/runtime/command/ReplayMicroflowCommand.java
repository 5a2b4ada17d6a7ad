package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionDBLookup;
import com.fennomex.bankfusion.bo.refimpl.IBOEventCodeMessage;
import com.fennomex.bankfusion.bo.refimpl.IBOPersistedMicroflow;
import com.fennomex.bankfusion.bo.refimpl.IBOTask;
import com.fennomex.bankfusion.bo.refimpl.IBOTaskGroup;
import com.fennomex.bankfusion.bo.refimpl.IBOTaskList;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.core.CommonConstants;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.core.attributes.Attribute;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class ReplayMicroflowCommand.For replaying the microflow.
 */
public class ReplayMicroflowCommand extends AbstractCommand {

    private static final transient Log logger = LogFactory.getLog(ReplayMicroflowCommand.class.getName());

    /**
     * Only 0 means stepping back from the latest entry. Any other mode value is handled as
     * stepping forward from the oldest entry.
     */
    private final int MODE_FROM_LAST = 0;

    /**
     * Constructor
     * 
     */
    public ReplayMicroflowCommand() {
        this.data = new HashMap();
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @SuppressWarnings(value = { "unchecked", "boxing" })
    @Override
    protected Object execute() {
        String taskId = (String) this.data.get("425");
        // mode and numberOfSteps are unboxed to int when passed on, so a missing value ends in a
        // NullPointerException.
        Integer mode = (Integer) this.data.get("426");
        Integer numberOfSteps = (Integer) this.data.get("427");
        //get the TaskGroupID
        String taskGroupId = getTaskGroupId(taskId);
        //get the MicroflowID
        String persistedMicroflowId = getPersistedMicroflowId(taskGroupId);
        //get the stack from the BusinessInformation
        Stack stepInfoStack = getStepInfoStack(persistedMicroflowId);

        //Depending on whether we are stepping back or forward we get the required screen
        Collection<Object> stepInformation = getStepInformation(stepInfoStack, mode, numberOfSteps);

        //Get the description for Eventcode.For attributes of type EVENTCODEID, Eventcode would be detailed description is set accordingly.
        ArrayList<Object> screenData = (ArrayList<Object>) stepInformation;
        // The cast needs the chosen entry to be an ArrayList or null. Items that are not
        // Hashtables, or whose "040" list has fewer than three items, are left as they are.
        if (screenData != null && screenData.size() != 0) {

            for (int i = 0; i < screenData.size(); i++) {
                Object obj = screenData.get(i);
                if (obj != null && obj instanceof Hashtable) {
                    Hashtable hash = (Hashtable) obj;
                    if (hash != null) {
                        List list = (List) hash.get("040");
                        if (list != null && list.size() > 2) {
                            Hashtable hash2 = (Hashtable) list.get(2);
                            if (hash2 != null) {
                                UIDisplayType displayType = (UIDisplayType) hash2.get("047");
                                String comboVal = (String) hash2.get("404");

                                // Only combo boxes whose "404" value contains EVENTCODEID are
                                // rewritten. The display type comparison ignores case.
                                if (displayType != null && comboVal != null) {
                                    if (displayType.toString().equalsIgnoreCase(UIDisplayType.COMBOBOX.toString())
                                            && comboVal.contains("EVENTCODEID")) {
                                        Attribute attr = (Attribute) hash2.get("UIHelper.attribute");
                                        if (attr != null) {
                                            String eventCodeId = (String) attr.getProperty("010");
                                            IBOEventCodeMessage message = getDescriptionforEventCode(eventCodeId);
                                            if (message != null) {
                                                String description = (String) message.getF_RUNTIMEMESSAGE();
                                                // The attribute's "010" value changes from the event
                                                // code ID to its runtime message text. When no
                                                // message is found, the ID is kept.
                                                attr.setProperty("010", description);
                                                hash2.put("UIHelper.attribute", attr);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        applyInternationalisation(stepInformation);
        return stepInformation;
    }

    /**
     * Gets the Task GroupID
     * 
     * @param taskId
     * @return the id for the Task group
     */
    private String getTaskGroupId(String taskId) {
        // The task leads to its task list, whose task group ID the caller then uses to find the
        // persisted microflow.
        IBOTask boTask = (IBOTask) getFactory().findByPrimaryKey("Task", taskId, false);
        IBOTaskList boTaskList = (IBOTaskList) getFactory().findByPrimaryKey("TaskList",
                boTask.getF_TASKLISTID(), false);
        return boTaskList.getF_TASKGROUPID();
    }

    /**
     * Gets the PersistedMicroflow ID for the given Task Group ID.
     * @param taskGroupId
     * @return the PersistedMicroflow ID
     */
    private String getPersistedMicroflowId(String taskGroupId) {
        IBOTaskGroup boTaskGroup=(IBOTaskGroup)getFactory().findByPrimaryKey("TaskGroup", taskGroupId, false);
        return boTaskGroup.getF_PERSISTEDMICROFLOWID();
    }

    /**
     * Gets the stepInfoStack for the persistedMicroflowId
     * 
     * @param persistedMicroflowId
     * @return the StepInfoStack
     */
    private Stack<Object> getStepInfoStack(String persistedMicroflowId) {
        IBOPersistedMicroflow boPersistedMicroflow = (IBOPersistedMicroflow) getFactory().findByPrimaryKey(
                "PersistedMicroflow", persistedMicroflowId, false);
        // No stack steps were stored for the microflow.
        if (boPersistedMicroflow.getF_STACKSTEPS().length == CommonConstants.INTEGER_ZERO.intValue()) {
            raiseNavigationEvent(11000011);
        }
        // Deserialised as a Stack of screen collections with the oldest at the bottom. The
        // navigation methods pop from it, so one navigation consumes it.
        return (Stack<Object>) BankFusionIOSupport.convertFromBytes(boPersistedMicroflow.getF_STACKSTEPS());
    }

    /**
     * Depending on whether the user wants to naviagte backward/forward the MODE is set.
     * Depending on the received Stepinfostack, numberofSteps and the mode(backward/forward) the stepInformation is got.
     * 
     * @param stepInfoStack
     * @param mode
     * @param numberOfSteps
     * @return Stepinformation for the required step.
     */
    @SuppressWarnings("boxing")
    private Collection<Object> getStepInformation(Stack stepInfoStack, int mode, int numberOfSteps) {
        // Validation is done before any entry is popped.
        checkForNavigationError(stepInfoStack, mode, numberOfSteps);

        if (mode == this.MODE_FROM_LAST) {
            return getStepInformationGoingBack(stepInfoStack, numberOfSteps);
        }

        return getStepInformationGoingForward(stepInfoStack, numberOfSteps);

    }

    /**
     * Is the navigation request valid?
     * 
     * @param stepInfoStack
     * @param mode
     * @param numberOfSteps
     */
    @SuppressWarnings("boxing")
    private void checkForNavigationError(Stack stepInfoStack, int mode, int numberOfSteps) {
        // A negative count raises one event per mode. Its codes are the reverse of those raised
        // below when the stack is too small.
        if (numberOfSteps < 0) {
            if (mode == this.MODE_FROM_LAST) {
                raiseNavigationEvent(11000010);
            }
            else {
                raiseNavigationEvent(11000009);
            }
        }
        // Passes when the stack holds more entries than the requested steps, since one extra pop
        // removes the current screen. For example, 3 entries allow up to 2 steps.
        if (stepInfoStack.size() > numberOfSteps) {
            return;
        }
        if (mode == this.MODE_FROM_LAST) {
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
        TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(eventCodeNumber, new Object[] {}, logger);
    }

    /**
     * Based on the number of steps the previous step will be retrived from the Stack.
     *
     * @param stepInfoStack
     * @param numberOfStepsBack
     * @return the previous stepInformation.
     */
    private Collection<Object> getStepInformationGoingBack(Stack stepInfoStack, int numberOfStepsBack) {
        //pop the current screen information from the top. And retrieve the information for the previous step.
        Collection<Object> stepInformation = (Collection<Object>) stepInfoStack.pop();
        // Going back pops 1 + numberOfStepsBack entries and returns the last one popped. With 5
        // entries and 2 steps, that is the third entry from the bottom.
        for (int counter = 0; counter < numberOfStepsBack; counter++) {
            stepInformation = (Collection<Object>) stepInfoStack.pop();
        }
        return stepInformation;
    }

    /**
     * Based on the number of steps the forward step will be retrived from the Stack.
     *
     * @param stepInfoStack
     * @param numberOfStepsForward
     * @return the forward stepInformation.
     */
    private Collection<Object> getStepInformationGoingForward(Stack stepInfoStack, int numberOfStepsForward) {
        // Going forward counts from the bottom: size - n pops in total return the entry at index
        // n. With 5 entries and n = 1, extraPops is 3, four pops are made and the second-oldest
        // entry is returned. The size check keeps extraPops at zero or more.
        int extraPops = stepInfoStack.size() - numberOfStepsForward - 1;
        //pop the current screen information from the top. And retrieve the information for the target step.
        Collection<Object> stepInformation = (Collection<Object>) stepInfoStack.pop();
        for (int counter = 0; counter < extraPops; counter++) {
            stepInformation = (Collection<Object>) stepInfoStack.pop();
        }
        return stepInformation;
    }

    /**
     * Get the Description of the Eventcode
     * @param eventCodeId
     * @return eventMessage
     */
    public IBOEventCodeMessage getDescriptionforEventCode(String eventCodeId) {
        // A new lookup object is created for each attribute that is rewritten.
        BankFusionDBLookup dblookup = new BankFusionDBLookup();
        IBOEventCodeMessage message = dblookup.getDescriptionForEventCode(eventCodeId);
        return message;
    }

    /**
     * Apply internationalisation to the step information. Currently does nothing.
     *
     * @param stepInformation the step information
     */
    private void applyInternationalisation(Collection<Object> stepInformation) {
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
