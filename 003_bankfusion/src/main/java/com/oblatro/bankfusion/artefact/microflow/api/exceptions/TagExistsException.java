package com.oblatro.bankfusion.artefact.microflow.api.exceptions;

/**
 * Exception indicating that a Tag already exists in the Library or Template <BR></BR>
 *
 */
public class TagExistsException extends ArtifactException {

	/**
	 * <code>serialVersionUID</code> - long of the serialVersion
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.  
	 */
	public TagExistsException() {
		// Holds no reference to the existing tag; callers that need its name must put it in the
		// message.
		super();
	}

	/**
	 * Constructor with a resource string parameter.  
	 * @param resourceString
	 */
	public TagExistsException(String resourceString) {
		super(resourceString);
	}

	/**
	 * @param cause
	 */
	public TagExistsException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public TagExistsException(String message, Throwable cause) {
		super(message, cause);
	}

}
