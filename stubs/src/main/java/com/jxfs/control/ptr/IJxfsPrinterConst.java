/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control.ptr;

import com.jxfs.general.IJxfsConst;

/**
 * Codes of the printers: their operations and media controls.
 */
public interface IJxfsPrinterConst extends IJxfsConst {

    int JXFS_O_PTR_PRINTFORM = 6001;
    int JXFS_O_PTR_EJECTMEDIA = 6002;

    int JXFS_PTR_CTRL_EJECT = 16;
}
