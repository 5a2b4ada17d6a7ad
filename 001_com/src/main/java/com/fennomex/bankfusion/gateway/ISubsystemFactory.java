package com.fennomex.bankfusion.gateway;

/**
 * The factory of one subsystem, as {@link SubsystemFactory} hands it out by the subsystem's number.
 */
public interface ISubsystemFactory {
}
