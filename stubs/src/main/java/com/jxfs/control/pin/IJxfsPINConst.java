/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control.pin;

import com.jxfs.general.IJxfsConst;

/**
 * Codes of the PIN keypad: its read operation, its input modes and its function keys (code = 5100 + the key's
 * index in {@link JxfsPINFKeysSelection}).
 */
public interface IJxfsPINConst extends IJxfsConst {

    int JXFS_O_PIN_READDATA = 5001;

    int JXFS_PIN_INPUT_RAW = 5054;
    int JXFS_PIN_INPUT_COOKED = 5055;

    int JXFS_PIN_FK_ZERO = 5100;
    int JXFS_PIN_FK_ONE = 5101;
    int JXFS_PIN_FK_TWO = 5102;
    int JXFS_PIN_FK_THREE = 5103;
    int JXFS_PIN_FK_FOUR = 5104;
    int JXFS_PIN_FK_FIVE = 5105;
    int JXFS_PIN_FK_SIX = 5106;
    int JXFS_PIN_FK_SEVEN = 5107;
    int JXFS_PIN_FK_EIGHT = 5108;
    int JXFS_PIN_FK_NINE = 5109;
    int JXFS_PIN_FK_ENTER = 5110;
    int JXFS_PIN_FK_CANCEL = 5111;
    int JXFS_PIN_FK_CLEAR = 5112;
    int JXFS_PIN_FK_BACKSPACE = 5113;
    int JXFS_PIN_FK_HELP = 5114;
    int JXFS_PIN_FK_DECPOINT = 5115;
    int JXFS_PIN_FK_DOUBLEZERO = 5116;
    int JXFS_PIN_FK_TRIPLEZERO = 5117;
}
