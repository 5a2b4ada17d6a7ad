/*
 * Checked exception with the usual constructor set, so callers can pass a message, a wrapped
 * cause, both or nothing.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception;

public class WebServiceInvokationException extends Exception {

	public WebServiceInvokationException() {
		super();
	}

	public WebServiceInvokationException(String message) {
		super(message);
	}

	public WebServiceInvokationException(String message, Throwable cause) {
		super(message, cause);
	}

	public WebServiceInvokationException(Throwable cause) {
		super(cause);
	}

}
