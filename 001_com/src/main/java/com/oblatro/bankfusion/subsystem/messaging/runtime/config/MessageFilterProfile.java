package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * One step of a transformation pipe (transformationPipe.xml): the class of a message filter, or the place of the
 * data representation filter, which is chosen per message from the data representation registry.
 */
public class MessageFilterProfile {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

	private String classname;

	private boolean isDataRepresentationFilter = false;

	/**
	 * @return the class name of the filter
	 */
	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	/**
	 * @return true if this step is the data representation filter
	 */
	public boolean getIsDataRepresentationFilter() {
		return isDataRepresentationFilter;
	}

	public void setIsDataRepresentationFilter(boolean isDataRepresentationFilter) {
		this.isDataRepresentationFilter = isDataRepresentationFilter;
	}

	public String toString() {
		return "Message filter: " + classname;
	}
}
