package com.oblatro.bankfusion.subsystem.messaging.webservice;

/**
 * A commander request which is part of a logout process. It is merely typed to identify
 * the request
 *
 */
public interface ILogoutRequest extends com.fennomex.bankfusion.commander.requests.ICommanderRequest {
}
