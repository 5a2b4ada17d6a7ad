package com.oblatro.bankfusion.common.runtime.toolkit.rules;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the Drools rules of the repository. The repository holds no rules (RepositoryService: none for the user
 * defined fields and screens), so a rule asked for is not found.
 */
public class DroolsRuleExecutor implements IRuleExecutor {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /**
     * @throws BankFusionException 10300025 for the first rule: it is not defined
     */
    public void execute(List<String> ruleNames, HashMap<String, Object> input, Map<String, Object> globals) {
        if (!ruleNames.isEmpty()) {
            throw new BankFusionException(10300025, "Rule " + ruleNames.get(0) + " is not defined");
        }
    }
}
