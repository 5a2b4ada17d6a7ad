/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): the start step of a microflow.
 */
package com.fennomex.bankfusion.servercommon.fatoms;

import com.fennomex.bankfusion.servercommon.steps.refimpl.IStartFatom;

/**
 * The start step of a microflow: its messages are the requests, one per channel, that start the microflow with
 * its input tags.
 */
public class StartFatom extends ExternalInteractionStep implements IStartFatom {

    private static final long serialVersionUID = 3071946503287415362L;
}
