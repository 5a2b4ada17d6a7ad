/*
 * Exposes the subsystem transformer factory under this package; all behaviour is inherited and
 * nothing is overridden.
 */
package com.fennomex.bankfusion.messaging.transformations;

/**
 * Message Transformer Factory class.
 */
public class MessageTransformerFactory extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageTransformerFactory 
{
    /**
     * Empty Constructor.
     */
    public MessageTransformerFactory()
    {
        super();
    }
    
}
