/*
 * Declares a factory with a single method that returns a gateway message transformer.
 */
package com.oblatro.bankfusion.subsystem.messaging;

public interface IMessageTransformerFactory {
	public static final String cvsRevision = "$Revision: 1.2 $";
	
	public com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer createMessageTransformer();
	
}
