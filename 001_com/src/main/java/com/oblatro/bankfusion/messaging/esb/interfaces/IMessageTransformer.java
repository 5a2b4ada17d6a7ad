package com.oblatro.bankfusion.messaging.esb.interfaces;

import org.apache.camel.Exchange;

/**
 * 
 * 
 * The <code>IMessageTransformer</code> manages the Message Transformation to and from the BankFusion
 * Environment.
 * The exchange is passed as an argument to the transformation.
 * 
 */
public interface IMessageTransformer {

	/**
	 * This method will be called to take the message from the BankFusionEnv and convert it into outgoing format Message
	 * 
	 * 
	 */
	public Object receiveMsgFromMessageSender(Object obj);

	/**
	 * This method will be called to take the incoming message and convert it to BankFusion Environment specific parsing
	 * 
	 * @param exchange
	 * @param message
	 */
	public abstract void transform(Exchange exchange, Object message);

}
