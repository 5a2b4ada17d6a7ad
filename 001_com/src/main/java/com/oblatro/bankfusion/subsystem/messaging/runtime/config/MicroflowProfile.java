package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * Maps a microflow code found in a message to the id of the microflow to run (microflowProfile.xml).
 */
public class MicroflowProfile {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

	private String code;

	private String id;

	/**
	 * @return the code a message carries
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the id of the microflow
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String toString() {
		return "Microflow code: " + code + ", id: " + id;
	}
}
