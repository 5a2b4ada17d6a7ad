/*
 * Adds only a revision constant to the inherited messaging manager contract.
 */
package com.oblatro.bankfusion.subsystem.messaging;

public interface IMessagingService extends com.fennomex.bankfusion.messaging.core.IMessagingManager{
	public static final String cvsRevision = "$Revision: 1.3 $";

}
