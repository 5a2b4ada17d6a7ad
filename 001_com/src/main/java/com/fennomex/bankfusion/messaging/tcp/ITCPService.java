package com.fennomex.bankfusion.messaging.tcp;

/**
 * Constant Interface for all TCP Service Implementations - no methods.
 */
public interface ITCPService extends com.oblatro.bankfusion.subsystem.messaging.tcp.ITCPService 
{
    
    
}
