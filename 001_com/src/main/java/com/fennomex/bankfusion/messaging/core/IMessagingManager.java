package com.fennomex.bankfusion.messaging.core;

/**
 * Interface for the Messaging Manager
 * 
 */
public interface IMessagingManager extends com.oblatro.bankfusion.subsystem.messaging.IMessagingManager {

}
