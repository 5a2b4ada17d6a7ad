package com.oblatro.bankfusion.artefact.microflow.api.exceptions;

/**
 * The base of the exceptions raised while working on a microflow artefact.
 */
public class ArtifactException extends Exception {

	/**
	 * <code>serialVersionUID</code> - long of the serialVersion
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public ArtifactException() {
		super();
	}

	/**
	 * @param message
	 */
	public ArtifactException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public ArtifactException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public ArtifactException(String message, Throwable cause) {
		super(message, cause);
	}
}
