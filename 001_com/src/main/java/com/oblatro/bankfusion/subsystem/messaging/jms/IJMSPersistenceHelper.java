package com.oblatro.bankfusion.subsystem.messaging.jms;

/**
 * Keeps the status of a JMS message the server received (for example "E_PARKED" when the microflow it started
 * was parked), by its JMS message ID.
 */
public interface IJMSPersistenceHelper {

    /**
     * Records the status of the message.
     */
    void addMessage(String messageId, String status);
}
