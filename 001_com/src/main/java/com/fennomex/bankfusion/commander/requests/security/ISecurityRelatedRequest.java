package com.fennomex.bankfusion.commander.requests.security;

import com.fennomex.bankfusion.commander.requests.ICommanderRequest;

/**
 * Adds nothing to ICommanderRequest; implementing it only changes the type, so it can be matched
 * with instanceof.
 */
public interface ISecurityRelatedRequest extends ICommanderRequest {
	
	//no methods here - simple TAG interface
}
