package com.fennomex.bankfusion.messaging.transformations;

/**
 * Javabean for Collection
 */
public class TransformerProfiles extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.TransformerProfiles
{
        
}
