/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway calls.
 */
package com.fennomex.bankfusion.servercommon.steps.refimpl;

/**
 * The end step of a microflow; its messages are the microflow's responses.
 */
public interface IEndFatom extends IExternalInteractionStep {
}
