package com.fennomex.bankfusion.messaging.tcp;

/**
 * Base class for all TCP Services.
 */
public abstract class AbstractTCPService extends com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl.AbstractTCPService 
{

}
