package com.oblatro.bankfusion.artefact.microflow.api.exceptions;

/**
 * Exception indicating the attribute Type is invalid
 *
 */
public class InvalidAttributeTypeException extends ArtifactException {

	/**
	 * <code>serialVersionUID</code> - long of the serialVersion
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.  
	 */
	public InvalidAttributeTypeException() {
		// Every constructor only delegates to ArtifactException, so message and cause handling is
		// whatever that class defines; nothing here checks the arguments.
		super();
	}

	/**
	 * Constructor with a resource string parameter.  
	 * @param resourceString
	 */
	public InvalidAttributeTypeException(String resourceString) {
		super(resourceString);
	}

	/**
	 * @param cause
	 */
	public InvalidAttributeTypeException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public InvalidAttributeTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}
