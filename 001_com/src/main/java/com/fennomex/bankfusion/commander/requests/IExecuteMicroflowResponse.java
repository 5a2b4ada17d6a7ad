/*
 * Response contract carrying the microflow's output tags as a map from name to value.
 */
package com.fennomex.bankfusion.commander.requests;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;

import java.util.Map;

public interface IExecuteMicroflowResponse extends ICommanderResponse {

    public Map<String, Object> getOutputTags();

    public void setOutputTags(Map<String, Object> outputTags);

}
