/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): the end step of a microflow.
 */
package com.fennomex.bankfusion.servercommon.fatoms;

import com.fennomex.bankfusion.servercommon.steps.refimpl.IEndFatom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The end step of a microflow as a run reaches it: its messages (the responses, one per channel, carrying the
 * output tags) and the values of its input tags in that run.
 */
public class EndFatom extends ExternalInteractionStep implements IEndFatom {

    private static final long serialVersionUID = -5386307702468514309L;

    private final Map inputTags;

    /**
     * @param messageDescriptors the end step's messages
     * @param inputTags the values of its input tags, by tag
     */
    public EndFatom(List messageDescriptors, Map inputTags) {
        setMessageDescriptors(messageDescriptors);
        this.inputTags = new HashMap(inputTags);
    }

    public Map getInputTags() {
        return inputTags;
    }
}
