package com.fennomex.bankfusion.management.gateway.interfaces;

import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;

import java.util.Map;

/**
 * The business settings the server hands to its clients.
 */
public interface IServerBusinessInfo {

    /**
     * @return the number of decimal places of each of the bank's currencies, by ISO code
     */
    Map<String, Integer> getAllCurrencyProperties(BankFusionEnvironment environment);
}
