package com.oblatro.bankfusion.rule;

/**
 * The definition of a rule that artefacts are checked against: its name and description, the message when an
 * artefact breaks it, and its severity.
 */
public class Rule {

    private String ruleName;

    private String ruleDescription;

    private String message;

    private int severity;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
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
