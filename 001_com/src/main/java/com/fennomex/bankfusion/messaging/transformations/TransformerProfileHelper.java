package com.fennomex.bankfusion.messaging.transformations;

/**
 * Helper class to assist with all business logic.
 * <p />
 * Transformer profile is a JavaBean representation of the filters and their
 * properties defined within a message profile.
 */
public class TransformerProfileHelper extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.TransformerProfileHelper 
{
    // All behaviour is inherited from the base class.
}
