/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.general;

/**
 * Codes of operations (JXFS_O_), results (JXFS_RC_), statuses (JXFS_S_) and levels.
 */
public interface IJxfsConst {

    int JXFS_O_OPEN = 900;
    int JXFS_O_CLOSE = 901;

    int JXFS_LEVEL_ALL = 912;

    int JXFS_RC_SUCCESSFUL = 0;
    int JXFS_RC_CANCELLED = 1;

    int JXFS_S_RELEASED = 1;
    int JXFS_S_CLAIMED = 2;

    /** error codes of JxfsException */
    int JXFS_E_NOT_OPEN = 1001;
    int JXFS_E_NOT_CLAIMED = 1002;
    int JXFS_E_ALREADY_OPEN = 1003;
    int JXFS_E_NO_DEVICE = 1004;
    int JXFS_E_PARAMETER_INVALID = 1005;
}
