package com.oblatro.bankfusion.subsystem.device.runtime.util;

import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.oblatro.bankfusion.common.exception.BankFusionException;
import com.oblatro.bankfusion.subsystem.device.IBFDeviceService;
import com.oblatro.bankfusion.subsystem.device.mbean.impl.BFDeviceService;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BankFusionDeviceDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the device service.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * @return the key of an operation of a type of device of an adapter, null if a part is missing
     */
    public static String getDeviceID(String adapterName, String deviceType, String deviceOperation) {
        if (adapterName == null || deviceType == null || deviceOperation == null) {
            return null;
        }
        return adapterName + "." + deviceType + "." + deviceOperation;
    }

    /**
     * @return the devices of the running device service by name, empty if it is not running
     */
    @SuppressWarnings("unchecked")
    public static Map<String, BankFusionDeviceDetails> getListOfDevices() {
        try {
            return ((IBFDeviceService) ServiceManagerFactory.getInstance().getServiceManager()
                    .getServiceForName(BFDeviceService.DEVICE_SERVICE)).getListOfDevices();
        } catch (BankFusionException exception) {
            return new HashMap<String, BankFusionDeviceDetails>();
        }
    }
}
