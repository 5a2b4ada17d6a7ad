/*
 * Commander error subtype that marks failed request validation; it wraps the given exception and
 * registers its revision string with the tracer when the class loads.
 */
package com.fennomex.bankfusion.commander.exceptions;

import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BankFusionCommanderValidationError extends BankFusionCommanderError {

	public static final String CVS_REVISION = "$Revision: 1.1 $";
	
	static {
		Tracer.register(CVS_REVISION);
	}
	
	private final static transient Log logger = LogFactory.getLog(BankFusionCommanderValidationError.class.getName());
	
	public BankFusionCommanderValidationError(Exception e) {
		super(e);
	}

}
