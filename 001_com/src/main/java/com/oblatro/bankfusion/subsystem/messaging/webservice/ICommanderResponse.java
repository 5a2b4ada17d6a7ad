package com.oblatro.bankfusion.subsystem.messaging.webservice;

/**
 * An interface to provide a means of standardising Response objects 
 * that come from calling {@link ICommanderRequest#executeCommand()}
 */
public interface ICommanderResponse {
}
