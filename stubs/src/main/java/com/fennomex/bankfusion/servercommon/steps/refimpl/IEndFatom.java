/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway and the microflow commands call.
 */
package com.fennomex.bankfusion.servercommon.steps.refimpl;

import java.util.Map;

/**
 * The end step of a microflow; its messages are the microflow's responses.
 */
public interface IEndFatom extends IExternalInteractionStep {

    /**
     * @return the values of the end step's input tags (the microflow's output tags) in the run that ended, by tag
     */
    Map getInputTags();
}
