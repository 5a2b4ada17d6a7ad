package com.oblatro.bankfusion.subsystem.messaging.webservice;

/**
 * A client is identified by its user name together with its locator.
 */
public interface IUserToken {
    /**
     * Gets the locater value for the client that this token represents
     * @return The locater value for the client that this token represents.
     */
    String getLocator();
    /**
     * Gets the name of the user which this token represents
     * @return The name of the user which this token represents.
     */
    String getName();
}
