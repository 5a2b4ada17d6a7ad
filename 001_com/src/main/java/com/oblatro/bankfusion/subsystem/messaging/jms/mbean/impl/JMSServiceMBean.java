/*
 * Management interface that adds, to the Service contract, a text listing of started JMS route
 * listeners.
 */
package com.oblatro.bankfusion.subsystem.messaging.jms.mbean.impl;

import com.fennomex.bankfusion.services.Service;

public interface JMSServiceMBean
    extends Service {

    public static final String cvsRevision = "$Revision: 1.1 $";

    public String[] getJMSListeners();
}
