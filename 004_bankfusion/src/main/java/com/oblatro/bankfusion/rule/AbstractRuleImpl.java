/*
 * Base for rules whose populateRuleInfo builds a RuleInfo from the artefact's name and the rule's
 * severity, message, name and description.
 */
package com.oblatro.bankfusion.rule;

import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;

public abstract class AbstractRuleImpl implements IRule {

    public RuleInfo ruleInfo;

    @Override
    public void populateRuleInfo(final BankFusionArtefact artefact, final Rule rule) {
        // Each call replaces the field with a new object.
        this.ruleInfo = new RuleInfo();
        this.ruleInfo.setArtefactName(artefact.getName());
        this.ruleInfo.setSeverity(rule.getSeverity());
        this.ruleInfo.setMessage(rule.getMessage());
        this.ruleInfo.setRuleId(rule.getRuleName());
        this.ruleInfo.setRuleDescription(rule.getRuleDescription());
    }

}
