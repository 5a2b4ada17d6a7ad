/*
 * Commander response carrying a success flag, an id and an error message, each read and written
 * through paired accessor methods.
 */
package com.fennomex.bankfusion.commander.requests.security;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;

public interface ISecurityRelatedResponse extends ICommanderResponse {

	public boolean wasRequestOK();
	
	public void setRequestOK(boolean requestOK);
	
	public String getId();
	
	public void setId(String id);
	
	public String getErrorMessage();
	
	public void setErrorMessage(String message);
}
