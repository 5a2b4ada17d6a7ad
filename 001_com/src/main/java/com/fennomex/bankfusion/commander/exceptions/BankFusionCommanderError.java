/*
 * Wraps an exception in the inherited commander error type by passing it unchanged to the parent
 * constructor.
 */
package com.fennomex.bankfusion.commander.exceptions;

public class BankFusionCommanderError extends com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.BankFusionCommanderError {

	public BankFusionCommanderError(Exception e) {
		super(e);
	}

}
