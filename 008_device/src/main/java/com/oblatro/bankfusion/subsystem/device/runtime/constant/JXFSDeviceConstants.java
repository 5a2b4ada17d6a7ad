/*
 * Holds the shared keys and codes for JXFS device adapters: the configuration file path and its
 * property names, numbered operation steps, and the prefixes for response, status and operation
 * names.
 */
package com.oblatro.bankfusion.subsystem.device.runtime.constant;

public class JXFSDeviceConstants {

    public static final String JXFSDEVICE_CONFIG_LOCATION = "conf/device/jxfs/jxfsConfig.properties";

    public static final String JXFSDEVICE_CONFIG_PARAMETER = "JxfsInitializationParameter";

    public static final String JXFSDEVICE_WAIT_FOR_RESPONSE_PARAMETER = "TimeToWaitForResponse";

    /**
     * Operations are numbered 1 to 6, from open through close, while completion uses 100, outside
     * that range.
     */
    public static final int DEVICE_OPERATION_OPEN = 1;

    public static final int DEVICE_OPERATION_CLAIM = 2;

    public static final int DEVICE_OPERATION_PRINT = 3;

    public static final int DEVICE_OPERATION_EJECT = 4;

    public static final int DEVICE_OPERATION_RELEASE = 5;

    public static final int DEVICE_OPERATION_CLOSE = 6;

    public static final int DEVICE_OPERATION_COMPLETED = 100;

    // Generic JXFS prefixes, to be used by all the device adapter implementations
    public static final String JXFSDEVICERESPONSE_PREFIX = "JXFS_RC_";

    public static final String JXFSDEVICESTATUS_PREFIX = "JXFS_S_";

    public static final String JXFSDEVICEOPERATION_PREFIX = "JXFS_O_";

    public static final String UNKNOWNJXFSDEVICERESPONSE = "UNKNOWN";

}
