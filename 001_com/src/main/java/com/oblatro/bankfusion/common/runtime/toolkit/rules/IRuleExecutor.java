package com.oblatro.bankfusion.common.runtime.toolkit.rules;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs business rules on data.
 */
public interface IRuleExecutor {

    /**
     * Runs the rules, in order, on the input; the rules read and change the input's entries.
     *
     * @param ruleNames the rules
     * @param input the data, by name
     * @param globals the values the rules share, null for none
     */
    void execute(List<String> ruleNames, HashMap<String, Object> input, Map<String, Object> globals);
}
