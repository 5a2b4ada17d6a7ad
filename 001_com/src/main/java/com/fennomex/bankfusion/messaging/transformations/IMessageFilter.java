package com.fennomex.bankfusion.messaging.transformations;

/**
 * Message Filter Interface.
 */
public interface IMessageFilter extends com.oblatro.bankfusion.subsystem.messaging.IMessageFilter
{
    /*
     * No interface methods are added to the super interface.
     */
    
}
