package com.fennomex.bankfusion.messaging.config;

/**
 * Marker interface for defining a transport profile
 * 
 */
public interface ITransportProfile extends com.oblatro.bankfusion.subsystem.messaging.common.config.ITransportProfile {

}
