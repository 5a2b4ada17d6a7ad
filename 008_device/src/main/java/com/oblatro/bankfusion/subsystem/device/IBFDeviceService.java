/*
 * Declares the service-level entry points for devices: running an operation on a transformed
 * request, listing devices, and setting the configuration path that BFDeviceService reads when it
 * starts.
 */
package com.oblatro.bankfusion.subsystem.device;

import com.oblatro.bankfusion.subsystem.device.runtime.impl.BFDeviceTransformedObject;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.DeviceResponseData;

import java.util.List;
import java.util.Map;

/**
 * Service Interface for all Devices.
 */
public interface IBFDeviceService {

    public DeviceResponseData performOperation(BFDeviceTransformedObject transformedObject);

    public List getListOfOnlineDevices();

    public Map getListOfDevices();

    public void setDeviceConfigLocation(String configLocation);

}
