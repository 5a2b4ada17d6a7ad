/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway and the microflow commands call.
 */
package com.fennomex.bankfusion.servercommon.steps.refimpl;

/**
 * The start step of a microflow; its messages are the requests that start the microflow.
 */
public interface IStartFatom extends IExternalInteractionStep {
}
