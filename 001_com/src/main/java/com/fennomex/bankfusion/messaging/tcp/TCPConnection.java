package com.fennomex.bankfusion.messaging.tcp;

import java.net.Socket;

/**
 * <p>The <code>TCPConnection</code> represents an individual connection between
 * <br>two TCP terminals, the local Bankfusion Instance to the remote process.<p>
 */
public class TCPConnection extends com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl.TCPConnection 
{  
    /**
     * @param pTCPMessagingManager - Parent Messaging Manager Instance
     * @param pSocket        - Connection Socket
     * @param pService       - Registered Service for Host/Port of above Socket.
     * 
     */
    public TCPConnection(TCPMessagingManager pTCPMessagingManager, Socket pSocket, ITCPService pService)
    {
        // The subsystem constructor does all connection setup; this subclass only narrows the
        // manager and service parameter types to this package.
        super(pTCPMessagingManager, pSocket, pService);
    }

}
