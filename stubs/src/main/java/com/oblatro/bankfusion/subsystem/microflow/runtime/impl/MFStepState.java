/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): the step a microflow is at.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.impl;

import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.servercommon.microflow.StaticMicroFlow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The step a microflow is at: its index among the microflow's steps, its resource (the start step, a screen or
 * the end step), its name and its tags (those a screen shows, the input tags of the start step, the output tags
 * of the end step), the name of the screen shown there (null where no screen is shown), and the tags of the
 * microflow with their values.
 */
public class MFStepState implements Serializable {

    private static final long serialVersionUID = -4174519468052937071L;

    private int stepIndex;

    private String screenName;

    /** the resource of the step, its name in the microflow, and its tags */
    private String resourceID;

    private String stepName;

    private List<String> stepTags = new ArrayList<String>();

    private final Map tags;

    /** the paging of the tables shown, by step: [rows per page, pages, page shown] */
    private final Map<String, int[]> pagingData = new HashMap<String, int[]>();

    public MFStepState(int stepIndex, Map tags) {
        this.stepIndex = stepIndex;
        this.tags = new HashMap(tags);
    }

    /**
     * @return a copy of this state, whose tags can change apart from this one's
     */
    public MFStepState copy() {
        final MFStepState copy = new MFStepState(stepIndex, tags);
        copy.screenName = screenName;
        copy.setStep(resourceID, stepName, stepTags);
        copy.pagingData.putAll(pagingData);
        return copy;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    /**
     * @return the screen shown at the step, as the ID of its message: the microflow's ID and the screen's name,
     *         "<microflow>:<screen>" (screens are those of the microflows); or null
     */
    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * @param resourceID the resource of the step the microflow is at (StaticMicroFlow.START_FATOM,
     *            EXTERNAL_INTERACTION_STEP or END_FATOM)
     * @param stepName its name in the microflow
     * @param stepTags its tags
     */
    public void setStep(String resourceID, String stepName, List<String> stepTags) {
        this.resourceID = resourceID;
        this.stepName = stepName;
        this.stepTags = new ArrayList<String>(stepTags);
    }

    public String getResourceID() {
        return resourceID;
    }

    public String getStepName() {
        return stepName;
    }

    /**
     * @return the mapping of the attributes of the screen shown to the tags: each tag the screen shows is its own
     *         attribute, as in the screen's messages ("022"); empty where no screen is shown
     */
    public Map getScreenTagMappings() {
        final Map mappings = new HashMap();
        if (screenName != null) {
            for (String tag : stepTags) {
                mappings.put(tag, tag);
            }
        }
        return mappings;
    }

    /**
     * @return the microflows of the stand-in do not branch: 0
     */
    public int getBranchingNo() {
        return 0;
    }

    /**
     * @return the input tags of the step, a copy: all the tags of the microflow with their values
     */
    public Map getInputTags() {
        return new HashMap(tags);
    }

    /**
     * @return the properties of the input tags, by tag: the microflows of the stand-in give their tags none
     */
    public Map getInTagProps() {
        return new HashMap();
    }

    /**
     * @return the output tags of the step with their current values: the tags of the step
     */
    public Map getOutputTags() {
        final Map outputTags = new HashMap();
        for (String tag : stepTags) {
            outputTags.put(tag, tags.get(tag));
        }
        return outputTags;
    }

    /**
     * @return the properties of the output tags, by tag: none
     */
    public Map getOutputTagProps() {
        return new HashMap();
    }

    /**
     * @return true if the microflow is at its end step
     */
    public boolean isTerminate() {
        return StaticMicroFlow.END_FATOM.equals(resourceID);
    }

    /**
     * @return the microflow's tags, by tag; changes made to it are kept
     */
    public Map getTags() {
        return tags;
    }

    /**
     * Takes the values of the tags that come from outside the microflow (the client's screen data).
     *
     * @param data the values, by tag; null for none
     */
    public void externalUpdateDataToTags(Map data) {
        if (data != null) {
            tags.putAll(data);
        }
    }

    /**
     * Keeps the page of a table shown at a step.
     *
     * @param table the rows of the page
     * @param noOfRows the rows per page
     * @param totalPages the number of pages
     * @param resultVectorName the tag of the table
     * @param pageNo the page shown
     * @param stepId the step that shows the table
     */
    public void updatePagingDataOfVector(VectorTable table, int noOfRows, int totalPages, String resultVectorName,
            int pageNo, String stepId) {
        tags.put(resultVectorName, table);
        pagingData.put(stepId, new int[] { noOfRows, totalPages, pageNo });
    }

    /**
     * @return the paging of the table shown at the step ([rows per page, pages, page shown]), or null
     */
    public int[] getPagingData(String stepId) {
        return pagingData.get(stepId);
    }
}
