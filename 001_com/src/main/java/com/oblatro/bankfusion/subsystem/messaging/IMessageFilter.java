package com.oblatro.bankfusion.subsystem.messaging;

import java.io.Serializable;

/**
 * 
 * Stateless filter which will only ever exist as one instance within the overall system.
 * Filter is not allowed any state whilst doing its thing.
 *
 */
public interface IMessageFilter extends Serializable {
	/**
	 * IMessageFilter extends Serializable, so the fields of an implementing class must be
	 * serializable or transient.
	 */
	public static final String cvsRevision = "$Revision: 1.3 $";

	/**
	 * transform incoming/outgoing message using configured logic 
	 * @param input incoming message
	 * @return transformed message
	 */
	public Object transformMessage(Object input);

	/**
	 * switch between server and client transformations in cases where service profile has different mappings 
	 * @param isOnServer
	 */
	public void setIsOnServer(boolean isOnServer);
	
	/**
	 * switch between incoming and outgoing messages in cases where transformations have varying content 
	 * @param isIncoming
	 */
	public void setIsIncoming(boolean isIncoming);
}
