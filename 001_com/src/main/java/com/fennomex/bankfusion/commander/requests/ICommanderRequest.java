/*
 * Marker interface that adds nothing to the inherited commander request contract.
 */
package com.fennomex.bankfusion.commander.requests;

public interface ICommanderRequest extends com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderRequest {
}
