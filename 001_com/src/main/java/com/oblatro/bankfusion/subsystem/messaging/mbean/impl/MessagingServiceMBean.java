/*
 * Management interface for the messaging service; it adds only a revision constant to Service.
 */
package com.oblatro.bankfusion.subsystem.messaging.mbean.impl;

import com.fennomex.bankfusion.services.Service;

public interface MessagingServiceMBean extends Service {
	
	public static final String cvsRevision = "$Revision: 1.3 $";
    
}
