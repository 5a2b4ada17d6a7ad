/*
 * Management interface that only inherits Service operations and holds a revision string.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.mbean.impl;

import com.fennomex.bankfusion.services.Service;

public interface WebServiceServiceMBean extends Service {

	public static final String cvsRevision = "$Revision: 1.1 $";

}
