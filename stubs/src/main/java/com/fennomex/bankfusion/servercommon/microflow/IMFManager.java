/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway calls.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.oblatro.bankfusion.common.exception.BankFusionException;

/**
 * The manager of one running microflow (one runtime microflow ID of a user session).
 */
public interface IMFManager {

    /**
     * @return the events (exceptions) raised while the microflow ran
     */
    CollectedEvents getCollectedEvents();

    /**
     * Ends the microflow with the exception.
     *
     * @return the response to send back for it
     */
    Object processException(BankFusionException exception, BankFusionEnvironment env);
}
