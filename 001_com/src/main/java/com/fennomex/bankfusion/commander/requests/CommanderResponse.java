/*
 * Empty response returned once a request completes without a custom result; it only registers its
 * revision string with the tracer.
 */
package com.fennomex.bankfusion.commander.requests;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;
import com.fennomex.bankfusion.utils.Tracer;

public class CommanderResponse implements ICommanderResponse {
	
	public static final String CVS_REVISION = "$Revision: 1.1.2.2 $";
	
	static {
		Tracer.register(CVS_REVISION);
	}

}
