/*
 * Serializable holder for a request in transit. It keeps a transformed object, its command
 * request, whether the request came from outside the server and whether it is on the server, plus
 * header values kept as separate plain fields.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.common.command.ICommandRequest;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestMessageData implements Serializable {
    
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = -1807076680601713059L;
    private final static transient Log LOG = LogFactory.getLog(RequestMessageData.class.getName());

    /**
     * Package-private, so other classes in this package can read and set these two fields
     * directly.
     */
    Object transformedObject;
    ICommandRequest commandRequestObject;

    private boolean isIncoming;  //Incoming from outside bankfusion server boundary
    private boolean isOnServer;

    // MessagingHeader fields separated out

    private String msgHeaderSourceID = "";
    private String msgHeaderAppID = "";
    private String msgHeaderCorrelationID = "";
    private String msgHeaderMfID = "";
    private String msgHeaderRuntimeMFID = "";
    private String msgHeaderUserLocator = "";
    private String msgHeaderMessageType = "";
    /**
     * Null by default, unlike the empty-string fields above.
     */
    private String msgHeaderAltUserLocator;
    private boolean isRespondViaXML;
    
 

}
