/*
 * Holds an array of artefact extensions, starting as null and stored and returned without copying.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.config;

public class ArtefactExtensions {

	private String[] extension = null;

	public String[] getExtension() {
		return extension;
	}

	public void setExtension(String[] extension) {
		this.extension = extension;
	}

}
