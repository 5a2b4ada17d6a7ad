/*
 * Contract for the user registry and the message and default lookups that BankFusionCommander
 * depends on, letting another manager be injected in place of the singleton.
 */
package com.fennomex.bankfusion.commander;

import com.oblatro.bankfusion.subsystem.messaging.webservice.IUser;
import com.fennomex.bankfusion.commander.requests.ICommanderRequest;

public interface IBankFusionCommanderManager {

	public void addLoggedInUser(IUser user);

	public void removeLoggedInUser(IUser user);

	public IUser getLoggedInUser(ICommanderRequest commanderRequest);

	public String getErrorMessage(int eventId);
	
	 public int getDefaultMicroflowTimeOut();
}
