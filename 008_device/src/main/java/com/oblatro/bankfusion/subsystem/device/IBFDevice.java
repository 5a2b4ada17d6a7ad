package com.oblatro.bankfusion.subsystem.device;

import com.oblatro.bankfusion.subsystem.device.runtime.impl.BFDeviceTransformedObject;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.DeviceResponseData;

/**
 * A pull method is used for processing information for the devices. Control can be handed over to the User by allowing the
 * User to invoke the performOperation. Each device has its own implementation for performOperation.
 */
public interface IBFDevice {

    /**
     * Each device supplies its own implementation; callers hand control to the device by invoking
     * this with the transformed request.
     */
    public DeviceResponseData performOperation(BFDeviceTransformedObject transformedObject);

    public IBFDeviceAdapter getDeviceAdapter();

    public void setDeviceAdapter(IBFDeviceAdapter adapter);

    public void setDeviceID(String id);

    public String getDeviceID();
}
