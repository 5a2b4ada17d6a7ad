package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * The user of an XML transformer profile: the id and password it logs in with.
 */
public class XMLUserRule {

	public final static String cvsRevision = "$Revision: 1.1 $";

	private String id = null;

	private String pass = null;

	static {
		Tracer.register(cvsRevision);
	}

	/**
	 * @return the user id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the user id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the user's password
	 */
	public String getPass() {
		return pass;
	}

	/**
	 * @param pass
	 *            the user's password
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}
}
