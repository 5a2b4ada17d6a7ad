package com.oblatro.bankfusion.subsystem.messaging.webservice.mbean.impl;

import com.fennomex.bankfusion.services.Service;

/**
 * Standard MBean naming pairs this interface with WSRegistryService.
 */
public interface WSRegistryServiceMBean extends Service {

  // empty interface, leaving the method exposures to the Superinterface
}
