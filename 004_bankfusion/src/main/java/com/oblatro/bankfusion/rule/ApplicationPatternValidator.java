/*
 * Contract for checking one artefact and returning its list of RuleInfo findings.
 */
package com.oblatro.bankfusion.rule;

import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;

import java.util.List;

public interface ApplicationPatternValidator {

    List<RuleInfo> validate(BankFusionArtefact artefact);

}
