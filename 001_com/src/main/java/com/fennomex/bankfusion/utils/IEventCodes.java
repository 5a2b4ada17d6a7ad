package com.fennomex.bankfusion.utils;

/**
 * The event codes of a subsystem, by name.
 */
public interface IEventCodes {

    /**
     * @param name the name of an event code
     * @return its number
     */
    int getEventNumber(String name);
}
