package com.fennomex.bankfusion.messaging.config;

/**
 * A list to contain the list of transports
 * 
 * 
 */
public class TransportList extends com.oblatro.bankfusion.subsystem.messaging.runtime.config.TransportList {

}
