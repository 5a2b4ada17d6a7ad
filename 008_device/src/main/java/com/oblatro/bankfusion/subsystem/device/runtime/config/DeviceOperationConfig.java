package com.oblatro.bankfusion.subsystem.device.runtime.config;

/**
 * The configuration of an operation of a device: its name and the class that performs it.
 */
public class DeviceOperationConfig {

    private String operationName = null;

    private String implClass = null;

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getImplClass() {
        return implClass;
    }

    public void setImplClass(String implClass) {
        this.implClass = implClass;
    }
}
