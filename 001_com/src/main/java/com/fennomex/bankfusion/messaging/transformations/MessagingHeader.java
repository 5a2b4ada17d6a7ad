package com.fennomex.bankfusion.messaging.transformations;

import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;

/**
 * The MessagingHeader class defines the structure of all of the header information required by destinations within the Messaging layer
 * <p>
 * This object is a reference type 
 * 
 */
public class MessagingHeader extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingHeader {

	/**
	 * Generated as part of serialisable interface requirements.
	 */
	public static final long serialVersionUID = 351234579L;

	/**
	 * Constructor for MessagingHeader
	 * <p>
	 * @param isBuildNew
	 * @param invocationMode
	 */
	public MessagingHeader(boolean isBuildNew, IInvocationMode invocationMode) {
		//Call the super's constructor
		super(isBuildNew, invocationMode);
	}

}
