package com.oblatro.bankfusion.subsystem.messaging.webservice;

/**
 * A commander request that has no members of its own - it is merely typed to identify
 * the request
 *
 */
public interface ILoginRequest extends com.fennomex.bankfusion.commander.requests.ICommanderRequest {
}
