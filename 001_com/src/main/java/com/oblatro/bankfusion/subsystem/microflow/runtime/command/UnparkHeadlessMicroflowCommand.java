/*
 * Runs the standard microflow unpark for a caller with no user interface and returns only the
 * input tags of the resumed activity step. When no passed data has been set, the environment's own
 * data becomes the passed data before the parent unpark runs.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Persistent command that is used to unpark task.
 */

public class UnparkHeadlessMicroflowCommand extends UnparkMicroflowCommand {

    public static final String CVS_REVISION = "$Revision: 1.1.2.1 $";

    static {
        Tracer.register(CVS_REVISION);
    }

	private static final transient Log logger = LogFactory.getLog(UnparkHeadlessMicroflowCommand.class
			.getName());

	public Object execute() {

		// Fall back to the environment data when no passed data is set
		if(environment.getPassedData() == null) {
			environment.setPassedData(environment.getData());
		}

		return getReturnData(super.execute());
	}

	private Object getReturnData(Object proposedReturnedData) {
		Map returnData = (Map) proposedReturnedData;
		// Relies on the parent's result being a map that holds an activity step under this key.
		ActivityStep activityStep = (ActivityStep)returnData.get("038");
		return activityStep.getInTags();
	}

}
