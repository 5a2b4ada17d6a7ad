package com.oblatro.bankfusion.subsystem.messaging.email.common.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A name a mail can be addressed to, described by its meta data: the properties of the name by tag (an email
 * group, for example, keeps "003" its kind, "193" its names and "219" the names it leaves out).
 */
public class EmailName implements Serializable {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static final long serialVersionUID = -1700904579479384157L;

	static {
		Tracer.register(cvsRevision);
	}

	private final Map metaData = new HashMap();

	/**
	 * @return the meta data, by tag; changes made to it are kept
	 */
	public Map getMetaData() {
		return metaData;
	}

	/**
	 * @return the meta data of the tag, or null
	 */
	public Object getProperty(String tag) {
		return metaData.get(tag);
	}
}
