package com.fennomex.bankfusion.events;

/**
 * An event a microflow raised (an error, warning or information), identified by its event (message) number.
 */
public interface IEvent {

    int getEventNumber();

    /** @return the event's message text */
    String getMessage();
}
