package com.oblatro.bankfusion.artefact.microflow.api.exceptions;

/**
 * Exception indicating an existing message <BR></BR>
 *
 */
public class MessageExistingInStepException extends ArtifactException {

	/**
	 * <code>serialVersionUID</code> - long of the serialVersion
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.  
	 */
	public MessageExistingInStepException() {
		// Only the type tells this apart from other ArtifactException subclasses, so its catch
		// clause must come before any ArtifactException clause in the same try.
		super();
	}

	/**
	 * Constructor with a resource string parameter.  
	 * @param resourceString
	 */
	public MessageExistingInStepException(String resourceString) {
		super(resourceString);
	}

	/**
	 * @param cause
	 */
	public MessageExistingInStepException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public MessageExistingInStepException(String message, Throwable cause) {
		super(message, cause);
	}

}
