/*
 * Records the outcome of checking one artefact against a rule as a mutable bean: the artefact's
 * name, the rule's id and description, the message and the severity. Strings start null and
 * severity starts at 0 until set, and no setter validates its value.
 */
package com.oblatro.bankfusion.rule;

/**
 * The result of checking an artefact against a rule.
 */
public class RuleInfo {

    private String artefactName;

    private String ruleId;

    private String ruleDescription;

    private String message;

    private int severity;

    public String getArtefactName() {
        return artefactName;
    }

    public void setArtefactName(String artefactName) {
        this.artefactName = artefactName;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }
}
