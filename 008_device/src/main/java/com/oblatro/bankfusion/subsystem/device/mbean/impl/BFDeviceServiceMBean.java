package com.oblatro.bankfusion.subsystem.device.mbean.impl;

import com.fennomex.bankfusion.services.Service;

/**
 * Defines the managed operations to be used.
 * 
 * <code>
 * 		try { 
 * 		ObjectName depService = new ObjectName("spring:service=DeviceService");
 * 		if (null !=depService) {
 * 		Object obj = mbeanServer.invoke(depService, "getConfiguredAdapters", null, null);
 *     	String adapters = (String)obj;
 *       System.out.println("Adapters Configured are " + adapters);
 *       }
 * 		} catch (Exception e) {            
 *       	e.printStackTrace();            
 *       	}
 * </code> Initializing a mbeanServer to get the adapters configured in the device adapter. MBeanServer is an API to access
 *        different mbeans.
 */
public interface BFDeviceServiceMBean extends Service {

    /**
     * Returns a string of device adapter names.
     * 
     * @return The configured names
     */
    public String getConfiguredAdapters();

}
