package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import java.io.Serializable;

/**
 * The result of a device operation: its BankFusion event code and success, and the data read from the device.
 */
public class DeviceResponseData implements Serializable {

    private static final long serialVersionUID = 2313573339718101052L;

    private final DeviceResponse deviceResponse = new DeviceResponse();

    private Object inputDeviceData = null;

    public DeviceResponse getDeviceResponse() {
        return deviceResponse;
    }

    public Object getInputDeviceData() {
        return inputDeviceData;
    }

    public void setInputDeviceData(Object inputDeviceData) {
        this.inputDeviceData = inputDeviceData;
    }

    /**
     * The outcome of the operation; the event code is null until the operation has one.
     */
    public static class DeviceResponse implements Serializable {

        private static final long serialVersionUID = 6001916425331375127L;

        private Integer deviceOperationEventCode = null;

        private boolean isDeviceOperationSuccess = false;

        public Integer getDeviceOperationEventCode() {
            return deviceOperationEventCode;
        }

        public void setDeviceOperationEventCode(int deviceOperationEventCode) {
            this.deviceOperationEventCode = Integer.valueOf(deviceOperationEventCode);
        }

        public boolean getIsDeviceOperationSuccess() {
            return isDeviceOperationSuccess;
        }

        public void setIsDeviceOperationSuccess(boolean isDeviceOperationSuccess) {
            this.isDeviceOperationSuccess = isDeviceOperationSuccess;
        }
    }
}
