/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway and the microflow commands call.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import bf.com.oblatro.bf.attributes.Event;
import bf.com.oblatro.bf.attributes.EvtCollection;

import com.oblatro.bankfusion.common.exception.BankFusionException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The events (exceptions) raised while a microflow runs, in the order raised. An event of level "I" is
 * informative, "W" a warning, any other an error.
 */
public class CollectedEvents implements Serializable {

    private static final long serialVersionUID = -6721348852203372871L;

    private static final String INFO_LEVEL = "I";

    private static final String WARNING_LEVEL = "W";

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

    /**
     * @return true if no event but informative ones was raised
     */
    public boolean isOnlyInfoEventsRaised() {
        return getErrors().isEmpty() && getWarnings().isEmpty();
    }

    /**
     * @return the informative events, as they are sent to the client
     */
    public EvtCollection getCollectibleInfoEvents() {
        final EvtCollection collection = new EvtCollection();
        for (BankFusionException info : getInfos()) {
            final Event event = new Event();
            event.setEventNumber(info.getMessageNumber());
            event.setSeverity(info.getExceptionLevel());
            event.setEventMessage(info.getLocalisedMessage());
            collection.addEvent(event);
        }
        return collection;
    }

    public List<BankFusionException> getErrors() {
        final List<BankFusionException> errors = new ArrayList<BankFusionException>();
        for (BankFusionException event : events) {
            if (!INFO_LEVEL.equals(event.getExceptionLevel()) && !WARNING_LEVEL.equals(event.getExceptionLevel())) {
                errors.add(event);
            }
        }
        return errors;
    }

    public List<BankFusionException> getWarnings() {
        return ofLevel(WARNING_LEVEL);
    }

    public List<BankFusionException> getInfos() {
        return ofLevel(INFO_LEVEL);
    }

    private List<BankFusionException> ofLevel(String level) {
        final List<BankFusionException> found = new ArrayList<BankFusionException>();
        for (BankFusionException event : events) {
            if (level.equals(event.getExceptionLevel())) {
                found.add(event);
            }
        }
        return found;
    }
}
