package com.fennomex.bankfusion.messaging.gateway.interfaces;

/**
 * interface for a message transformer
 * 
 * 
 */
public interface IMessageTransformer extends com.oblatro.bankfusion.subsystem.messaging.IMessageTransformer {

}
