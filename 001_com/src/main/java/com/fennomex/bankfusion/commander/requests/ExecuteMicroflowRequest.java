package com.fennomex.bankfusion.commander.requests;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommandRequester;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a microflow (command 0): a new run, or the next step of the run whose runtime ID is set. The input tags go
 * as the microflow parameters ("070"); the response holds the tags of the step the run stopped at.
 */
public class ExecuteMicroflowRequest extends MicroflowRelatedRequest implements IExecuteMicroflowRequest {

    public static final String CVS_REVISION = "$Revision: 1.1 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private Map<String, Object> inputTags = new HashMap<String, Object>();

    private boolean suppressingPreviousWarnings = false;

    private boolean suppressingAllWarnings = false;

    private int timesOutIn = -1;

    private boolean mfRestartable = false;

    public ExecuteMicroflowRequest(String username, String password, String microflowName,
            ICommandRequester commandRequester) {
        super(username, microflowName, commandRequester);
        setPassword(password);
    }

    public Map<String, Object> getInputTags() {
        return inputTags;
    }

    public void setInputTags(Map<String, Object> inputTags) {
        this.inputTags = inputTags;
    }

    public void addInputTag(String name, Object value) {
        inputTags.put(name, value);
    }

    /**
     * Adds a complex-type tag given as XML: the microflow command converts it to its type.
     */
    public void addInputTag(String name, String type, String xmlValue) {
        inputTags.put(name, xmlValue);
    }

    public boolean isSuppressingPreviousWarnings() {
        return suppressingPreviousWarnings;
    }

    public void setSuppressingPreviousWarnings(boolean suppressPreviousWarnings) {
        this.suppressingPreviousWarnings = suppressPreviousWarnings;
    }

    public boolean isSuppressingAllWarnings() {
        return suppressingAllWarnings;
    }

    public void setSuppressingAllWarnings(boolean suppressAllWarnings) {
        this.suppressingAllWarnings = suppressAllWarnings;
    }

    /**
     * @return the milliseconds after which the run is closed, by default the commander's microflowTimeOut
     */
    public int getTimesOutIn() {
        return timesOutIn < 0 ? getBankFusionCommanderManager().getDefaultMicroflowTimeOut() : timesOutIn;
    }

    public void setTimesOutIn(int timesOutIn) {
        this.timesOutIn = timesOutIn;
    }

    public void setIsMFRestartable(boolean isMFrestartable) {
        this.mfRestartable = isMFrestartable;
    }

    public boolean isMFRestartable() {
        return mfRestartable;
    }

    public int getCommandId() {
        return 0;
    }

    protected ICommandRequest getCommandRequest() {
        final ICommandRequest commandRequest = getInitialisedCommandRequest();
        final Map<String, Object> data = commandRequest.getData();
        data.put("070", new HashMap<String, Object>(getInputTags()));
        data.put("376", Boolean.valueOf(isSuppressingPreviousWarnings() || isSuppressingAllWarnings()));
        if (isMFRestartable()) {
            data.put("isMFRestartable", Boolean.TRUE);
        }
        return commandRequest;
    }

    /**
     * @return the tags of the step in the response ("038": the tags, the screen, whether it is the end, ...)
     */
    protected ICommanderResponse createCommanderResponse() {
        final List step = (List) ((Map) getResponseData()).get("038");
        return new ExecuteMicroflowResponse((Map<String, Object>) step.get(0));
    }
}
