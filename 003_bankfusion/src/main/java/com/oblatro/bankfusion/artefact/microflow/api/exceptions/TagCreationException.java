package com.oblatro.bankfusion.artefact.microflow.api.exceptions;

/**
 * An exception which is thrown in the case of an error generating the tag
 */
public class TagCreationException extends Exception {

	/**
	 * <code>serialVersionUID</code> - long of the serialVersion
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.  
	 */
	public TagCreationException() {
		// Checked exception derived from Exception, not ArtifactException, so ArtifactException
		// handlers do not catch it.
		super();
	}

	/**
	 * Constructor with a resource string parameter.  
	 * @param resourceString
	 */
	public TagCreationException(String resourceString) {
		super(resourceString);
	}

	/**
	 * @param cause
	 */
	public TagCreationException(Throwable cause) {
		// Per java.lang.Exception, the message becomes cause.toString(), or null when cause is
		// null.
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public TagCreationException(String message, Throwable cause) {
		super(message, cause);
	}

}
