package com.oblatro.bankfusion.subsystem.device;

/**
 * Base device listener to categorize all specific device listeners.
 */
public interface IBFDeviceListener {

}
