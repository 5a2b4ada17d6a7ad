package com.oblatro.bankfusion.subsystem.device;

import com.jxfs.events.IJxfsIntermediateListener;
import com.jxfs.events.IJxfsOperationCompleteListener;
import com.jxfs.events.IJxfsStatusListener;

/**
 * JXFS Listener Interface - meant for JXFS Devices that plugin to BankFusion
 */
public interface IJXFSDeviceListener extends IBFDeviceListener, IJxfsOperationCompleteListener,
        IJxfsStatusListener, IJxfsIntermediateListener {

}
