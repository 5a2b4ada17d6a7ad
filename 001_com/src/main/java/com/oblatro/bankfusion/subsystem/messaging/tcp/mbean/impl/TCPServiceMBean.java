/*
 * Management interface that adds a list of TCP listener descriptions to the service lifecycle.
 */
package com.oblatro.bankfusion.subsystem.messaging.tcp.mbean.impl;

import com.fennomex.bankfusion.services.Service;

public interface TCPServiceMBean extends Service {

	public final static String cvsRevision = "$Revision: 1.3 $";

	public String[] getTCPServices();
	
	
}
