package com.oblatro.bankfusion.messaging.esb.interfaces;

/**
 * 
 * 
 * The <code>IMessageValidator</code> manages the validation of message to be processed by the BankFusion ESB.
 * 
 */
public abstract interface IMessageValidator {
	
	/**
	 * This method will be called to validate the processing of message in ESB after receiving it from Messaging
	 * Sub-system.
	 * 
	 * @param obj
	 *            data
	 */
	public abstract void validate(Object obj);
}
