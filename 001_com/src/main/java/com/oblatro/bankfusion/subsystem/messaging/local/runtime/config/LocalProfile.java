package com.oblatro.bankfusion.subsystem.messaging.local.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * The transport profile of commands executed in this JVM: the class that executes them, an IExecuteLocalCommand.
 * Messages pass unchanged, so it has no transformer profile.
 */
public class LocalProfile extends AbstractTransportProfile {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

	private String className;

	/**
	 * @return the class that executes the commands
	 */
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTransformerProfile() {
		return null;
	}

	public String getTransportTypeIdentifier() {
		return ITransportProfile.LOCAL_PROFILE;
	}

	public String toString() {
		return "Local: " + className;
	}
}
