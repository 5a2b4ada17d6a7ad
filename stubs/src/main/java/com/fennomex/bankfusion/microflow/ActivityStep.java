/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway and the microflow commands call.
 */
package com.fennomex.bankfusion.microflow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One step of a running microflow as the engine hands it out: the step's resource (for example
 * "ExternalInteractionStep" or "EndFatom"), the step object itself, its name, and its input tags with their
 * properties (for example "009", the data type of a tag). A screen shows some of its input tags; the others are
 * hidden from the user.
 */
public class ActivityStep implements Serializable {

    private static final long serialVersionUID = 2316775096408871213L;

    private final String resourceID;

    private final Object step;

    private final String name;

    private Map inTags = new HashMap();

    /** the properties of each input tag, by tag */
    private Map inTagProps = new HashMap();

    /** the output tags with their values, and their properties by tag */
    private Map outTags = new HashMap();

    private Map outTagProps = new HashMap();

    /** the branch of the microflow the step is on */
    private int branchingNo;

    /** the tags the step shows; null: all */
    private Set shownTags;

    private boolean terminate;

    private boolean lastStepOfParentMF;

    /**
     * @param resourceID the resource of the step
     * @param step the step object, or null
     * @param name the name of the step in its microflow
     */
    public ActivityStep(String resourceID, Object step, String name) {
        this.resourceID = resourceID;
        this.step = step;
        this.name = name;
    }

    public String getResourceID() {
        return resourceID;
    }

    public Object getStep() {
        return step;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the input tags, by tag; changes made to it are kept
     */
    public Map getInTags() {
        return inTags;
    }

    public void setInTags(Map inTags) {
        this.inTags = inTags;
    }

    /**
     * @param shownTags the tags the step shows to the user (null: all of them)
     */
    public void setShownTags(Set shownTags) {
        this.shownTags = shownTags == null ? null : new HashSet(shownTags);
    }

    /**
     * @return true if the input tag is not shown to the user
     */
    public boolean isHidden(String tag) {
        return shownTags != null && !shownTags.contains(tag);
    }

    public Object getInTag(String tag) {
        return inTags.get(tag);
    }

    public void setInTag(String tag, Object value) {
        inTags.put(tag, value);
    }

    /**
     * @param inTagProps the properties (a Map each) of the input tags, by tag
     */
    public void setInTagProps(Map inTagProps) {
        this.inTagProps = inTagProps;
    }

    /**
     * @return the property of the input tag, or null
     */
    public Object getInTagProperty(String tag, String property) {
        final Map props = (Map) inTagProps.get(tag);
        return props == null ? null : props.get(property);
    }

    public void setOutTags(Map outTags) {
        this.outTags = outTags;
    }

    /**
     * @param outTagProps the properties (a Map each) of the output tags, by tag
     */
    public void setOutTagProps(Map outTagProps) {
        this.outTagProps = outTagProps;
    }

    public void setBranchingNo(int branchingNo) {
        this.branchingNo = branchingNo;
    }

    /**
     * @return true if the microflow ends with this step
     */
    public boolean isTerminate() {
        return terminate;
    }

    public void setTerminate(boolean terminate) {
        this.terminate = terminate;
    }

    /**
     * @return true if this is the last step of the microflow that called this one
     */
    public boolean isLastStepOfParentMF() {
        return lastStepOfParentMF;
    }

    public void setLastStepOfParentMF(boolean lastStepOfParentMF) {
        this.lastStepOfParentMF = lastStepOfParentMF;
    }
}
