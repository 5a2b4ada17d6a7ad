/*
 * Checked exception that may carry an EMF Diagnostic; the no-argument constructor leaves it null,
 * so getDiagnostic can return null.
 */
package com.oblatro.bankfusion.workbenchcore.exception;

import org.eclipse.emf.common.util.Diagnostic;

public class ArtefactValidationException extends Exception {
	private Diagnostic diagnostic;

	public ArtefactValidationException() {

	}

	public ArtefactValidationException(Diagnostic diagnostic) {
		this.diagnostic = diagnostic;
	}

	public Diagnostic getDiagnostic() {
		return diagnostic;
	}

}
