/*
 * Checked exception with the four standard Exception constructors, so a message, a cause, both or
 * neither can be recorded.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception;

public class WebServiceInitialisationException extends Exception {

	public WebServiceInitialisationException() {
		super();
	}

	public WebServiceInitialisationException(String message) {
		super(message);
	}

	public WebServiceInitialisationException(String message, Throwable cause) {
		super(message, cause);
	}

	public WebServiceInitialisationException(Throwable cause) {
		super(cause);
	}

}
