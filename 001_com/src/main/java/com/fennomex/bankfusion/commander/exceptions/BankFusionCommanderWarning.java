/*
 * Commander warning that wraps a dialog exception together with the microflow request it arose
 * from, handing both unchanged to the inherited warning type.
 */
package com.fennomex.bankfusion.commander.exceptions;

import com.oblatro.bankfusion.subsystem.task.runtime.exception.AbstractDialogException;
import com.fennomex.bankfusion.commander.requests.IExecuteMicroflowRequest;

public class BankFusionCommanderWarning extends com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.BankFusionCommanderWarning {

	public BankFusionCommanderWarning(AbstractDialogException abstractDialogException, IExecuteMicroflowRequest executeMicroflowRequest) {
		super(abstractDialogException, executeMicroflowRequest);
	}

}
