package com.oblatro.bankfusion.subsystem.messaging.email.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * One recipient of a mail: the mail address and the name shown with it (none if not given).
 */
public class EmailAddressHolder implements Serializable {

	public static final String cvsRevision = "$Revision: 1.1 $";

	private static final long serialVersionUID = 1L;

	static {
		Tracer.register(cvsRevision);
	}

	private final String address;

	private final String name;

	/**
	 * @param address the mail address, shown without a name
	 */
	public EmailAddressHolder(String address) {
		this(address, null);
	}

	/**
	 * @param name the mail address
	 * @param displayName the name shown with it
	 */
	public EmailAddressHolder(String name, String displayName) {
		this.address = name;
		this.name = displayName;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * @return the name shown with the address, or null
	 */
	public String getName() {
		return name;
	}

	public String toString() {
		return name == null ? address : name + " <" + address + ">";
	}
}
