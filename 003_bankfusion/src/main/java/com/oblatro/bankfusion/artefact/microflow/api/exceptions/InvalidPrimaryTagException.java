package com.oblatro.bankfusion.artefact.microflow.api.exceptions;

/**
 * Extends Exception directly rather than ArtifactException, so ArtifactException handlers do not
 * catch it; with no no-argument constructor, every throw must supply a message or cause.
 */
public class InvalidPrimaryTagException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Literal message text, ready to pass to the String constructor.
	 */
	public static final String PRIMARYKEYPROP_NOTAVAILABLE = "The Primary Key properties are not present in the tag (Ex: Primary Key published type should be BOID)";

	/**
	 * Constructor with a resource string parameter.
	 * 
	 * @param resourceString
	 */
	public InvalidPrimaryTagException(String resourceString) {
		super(resourceString);
	}

	/**
	 * @param cause
	 */
	public InvalidPrimaryTagException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public InvalidPrimaryTagException(String message, Throwable cause) {
		super(message, cause);
	}
}
