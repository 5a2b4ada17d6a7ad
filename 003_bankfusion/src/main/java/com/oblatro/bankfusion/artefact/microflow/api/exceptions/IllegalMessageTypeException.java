package com.oblatro.bankfusion.artefact.microflow.api.exceptions;

/**
 * Exception indicating the message Type is illegal.
 *
 */
public class IllegalMessageTypeException extends ArtifactException {

	/**
	 * <code>serialVersionUID</code> - long of the serialVersion
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.  
	 */
	public IllegalMessageTypeException() {
		// Subtype of ArtifactException, so handlers that catch ArtifactException also receive
		// this; the class adds no state or behaviour of its own.
		super();
	}

	/**
	 * Constructor with a resource string parameter.  
	 * @param resourceString
	 */
	public IllegalMessageTypeException(String resourceString) {
		super(resourceString);
	}

	/**
	 * @param cause
	 */
	public IllegalMessageTypeException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public IllegalMessageTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}
