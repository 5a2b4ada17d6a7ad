package com.fennomex.bankfusion.messaging.config;

/**
 * A definition of the list of Microflow profiles
 * 
 * 
 */
public class MicroflowProfileList extends com.oblatro.bankfusion.subsystem.messaging.runtime.config.MicroflowProfileList {

}
