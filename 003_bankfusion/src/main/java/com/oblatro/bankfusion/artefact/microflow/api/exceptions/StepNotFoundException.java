package com.oblatro.bankfusion.artefact.microflow.api.exceptions;

/**
 * Exception indicating a missing step message <BR></BR>
 *
 */
public class StepNotFoundException extends ArtifactException {

	/**
	 * <code>serialVersionUID</code> - long of the serialVersion
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.  
	 */
	public StepNotFoundException() {
		// Carries no step identifier, so any detail about which step was missing has to go into
		// the message string.
		super();
	}

	/**
	 * Constructor with a resource string parameter.  
	 * @param resourceString
	 */
	public StepNotFoundException(String resourceString) {
		super(resourceString);
	}

	/**
	 * @param cause
	 */
	public StepNotFoundException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public StepNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
