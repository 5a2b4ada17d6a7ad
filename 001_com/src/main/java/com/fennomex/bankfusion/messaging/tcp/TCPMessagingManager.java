package com.fennomex.bankfusion.messaging.tcp;

import com.fennomex.bankfusion.messaging.config.TransportList;

/**
 * Manages the Message Listeners for the TCP interfaces within a single Channel.<p>
 * 
 * This class does not implement <code>IMessagingManager</code> as it is a Channel Specific object only.<p>  
 *   
 */
public class TCPMessagingManager extends com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl.TCPMessagingManager 
{
      
    /**
     * <p>Creates a new TCP messaging manager for the given transport list.
     * @param pTransportList
     */
    public TCPMessagingManager(TransportList pTransportList)
    {
        // All setup from the transport list happens in the subsystem constructor; this class adds
        // no state or behaviour of its own.
        super(pTransportList);
    }
   

}
