/*
 * Runs a microflow through ExecuteMicroflowCommand. It returns only the in-tags of the
 * ActivityStep found under key "038" in the map the parent returns.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExecuteHeadlessMicroflowCommand extends ExecuteMicroflowCommand {
	
	public static final String CVS_REVISION = "$Revision: 1.1.2.1 $";

    static {
        Tracer.register(CVS_REVISION);
    }
    
    private static final transient Log logger = LogFactory.getLog(ExecuteHeadlessMicroflowCommand.class.getName());
    
    
	public Object execute() {
		// Passed data the caller already set is kept; only a null slot is filled from getData.
		if (environment.getPassedData() == null){
			environment.setPassedData(environment.getData());	
		}
		return getReturnData(super.execute());
	}
	
	private Object getReturnData(final Object proposedReturnedData) {
		final Map map = (Map) proposedReturnedData;
		final ActivityStep activityStep = (ActivityStep) map.get("038");
		return activityStep.getInTags();
	}
}
