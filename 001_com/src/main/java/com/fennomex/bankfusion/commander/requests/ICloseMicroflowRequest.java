/*
 * Commander request whose execution time can be set from outside.
 */
package com.fennomex.bankfusion.commander.requests;

public interface ICloseMicroflowRequest extends ICommanderRequest {
    public void setExecutionTime(long timestamp);
}
