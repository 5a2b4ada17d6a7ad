/*
 * Contract for a request that runs a named microflow with input tags, warning suppression flags, a
 * runtime id, a timeout and a restartable flag.
 */
package com.fennomex.bankfusion.commander.requests;

import java.util.Map;

public interface IExecuteMicroflowRequest extends ICommanderRequest {

    public String getMicroflowName();

    public void setMicroflowName(String microflowName);

    public Map<String, Object> getInputTags();

    public void setInputTags(Map<String, Object> inputTags);

    public void addInputTag(String name, Object value);

    /**
     * This form takes a type name and XML text for the value instead of a ready object.
     */
    public void addInputTag(String name, String type, String xmlValue);

    public boolean isSuppressingPreviousWarnings();

    public void setSuppressingPreviousWarnings(boolean suppressPreviousWarnings);

    public boolean isSuppressingAllWarnings();

    public void setSuppressingAllWarnings(boolean suppressAllWarnings);
    
    public String getRuntimeMicroflowId();
    
    public void setRuntimeMicroflowId(String runtimeMicroflowId);
    
    /**
     * CloseMicroflowRequest adds this value to the current time in milliseconds to get its
     * execution time.
     */
    public int getTimesOutIn();
    
    public void setTimesOutIn(int timesOutIn);
    
    public void setIsMFRestartable(boolean isMFrestartable);
    
    public boolean isMFRestartable();

}
