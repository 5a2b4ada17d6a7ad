package com.fennomex.bankfusion.messaging.transformations;

/**
 * The Transformer Profile encapsulates the information required to
 * transform messages between the Messaging Layer Components.
 */
public abstract class AbstractTransformerProfile extends com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransformerProfile
{

   
}
