/*
 * Contract for a rule: populateRuleInfo prepares result details, and execute checks an artefact
 * against a raw rule list.
 */
package com.oblatro.bankfusion.rule;

import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;

import java.util.List;

public interface IRule {

    public void populateRuleInfo(final BankFusionArtefact artefact, final Rule rule);

    @SuppressWarnings("rawtypes")
    public RuleInfo execute(BankFusionArtefact artefact, List ruleList, Rule rule);

}
