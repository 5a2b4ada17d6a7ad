package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * A data representation filter of the registry (dataRepresentationFilters.xml): the class that recognises and
 * transforms one representation of messages.
 */
public class DataRepresentationProfile {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

	private String classname;

	/**
	 * @return the class name of the filter, an IDataRepresentationFilter
	 */
	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String toString() {
		return "Data representation filter: " + classname;
	}
}
