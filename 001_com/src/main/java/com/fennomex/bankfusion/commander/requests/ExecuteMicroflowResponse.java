package com.fennomex.bankfusion.commander.requests;

import com.fennomex.bankfusion.utils.Tracer;

import java.util.Map;

/**
 * The response of a microflow run: the tags of the step it stopped at (a screen's tags, or the end's output tags).
 */
public class ExecuteMicroflowResponse extends CommanderResponse implements IExecuteMicroflowResponse {

    public static final String CVS_REVISION = "$Revision: 1.1 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private Map<String, Object> outputTags = null;

    public ExecuteMicroflowResponse(Map<String, Object> outputTags) {
        setOutputTags(outputTags);
    }

    public Map<String, Object> getOutputTags() {
        return outputTags;
    }

    public void setOutputTags(Map<String, Object> outputTags) {
        this.outputTags = outputTags;
    }
}
