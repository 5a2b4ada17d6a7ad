package com.fennomex.bankfusion.messaging.core;

/**
 * A description of either an input message or an output message
 * 
 * 
 */
public class MsgDescritprors extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MsgDescritprors {

}
