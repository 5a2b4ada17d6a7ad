/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway calls.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.oblatro.bankfusion.common.exception.BankFusionException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The events (exceptions) raised while a microflow runs, in the order raised. An event of level "I" is
 * informative.
 */
public class CollectedEvents implements Serializable {

    private static final long serialVersionUID = -6721348852203372871L;

    private static final String INFO_LEVEL = "I";

    private final List<BankFusionException> events = new ArrayList<BankFusionException>();

    public void add(BankFusionException event) {
        events.add(event);
    }

    /**
     * Discards the events collected.
     *
     * @param keepInfoEvents true to keep the informative events
     */
    public void clear(boolean keepInfoEvents) {
        if (!keepInfoEvents) {
            events.clear();
            return;
        }
        for (Iterator<BankFusionException> it = events.iterator(); it.hasNext();) {
            if (!INFO_LEVEL.equals(it.next().getExceptionLevel())) {
                it.remove();
            }
        }
    }
}
