package com.oblatro.bankfusion.subsystem.messaging.email.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * One attachment of a mail: where its content is, a file path or a URL, and its description.
 */
public class EmailAttachmentHolder implements Serializable {

	public static final String cvsRevision = "$Revision: 1.1 $";

	private static final long serialVersionUID = 1L;

	static {
		Tracer.register(cvsRevision);
	}

	private String location;

	private boolean url;

	private String description;

	/**
	 * @return true if the location is a URL, false if it is a file path
	 */
	public boolean isURL() {
		return url;
	}

	public void setURL(boolean url) {
		this.url = url;
	}

	/**
	 * @return the file path or the URL of the content
	 */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
