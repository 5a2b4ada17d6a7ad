/*
 * Microflow execution request that also accepts a step name used when unparking, and hands back an
 * IExecuteMicroflowRequest.
 */
package com.fennomex.bankfusion.commander.requests.microflow;

import com.fennomex.bankfusion.commander.requests.IExecuteMicroflowRequest;

public interface IUnparkMicroflowRequest extends IExecuteMicroflowRequest {
	
	public void setStepWhenUnparking(String step);

	public IExecuteMicroflowRequest getExecuteMicroflowRequest();
}
