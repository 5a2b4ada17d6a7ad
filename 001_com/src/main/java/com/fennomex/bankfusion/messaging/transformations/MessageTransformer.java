package com.fennomex.bankfusion.messaging.transformations;

/**
 * Base Message Transformer implementation that all Messaging interface that
 * utilise Data and Data Representation filters extends.
 */
public class MessageTransformer extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageTransformer 
{

    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = -8278658746151644860L;

    
}
