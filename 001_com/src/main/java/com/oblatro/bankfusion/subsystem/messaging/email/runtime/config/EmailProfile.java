package com.oblatro.bankfusion.subsystem.messaging.email.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * The transport profile of mails: the SMTP server (host and port) the mails are handed to, the user and password
 * it is signed in to with, and the sender's address and the address bounced mails go back to. The mail itself is
 * built by the "EMAIL" data representation filter, so the profile names no transformer profile.
 */
public class EmailProfile extends AbstractTransportProfile {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

	private String smtpServer;

	private Integer smtpPort;

	private String userID;

	private String password;

	private String fromAddress;

	private String bounceAddress;

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	/**
	 * @return the SMTP port, or null for the default one
	 */
	public Integer getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(Integer smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	/**
	 * @return the address undeliverable mails go back to, or null for the sender's
	 */
	public String getBounceAddress() {
		return bounceAddress;
	}

	public void setBounceAddress(String bounceAddress) {
		this.bounceAddress = bounceAddress;
	}

	public String getTransformerProfile() {
		return null;
	}

	public String getTransportTypeIdentifier() {
		return ITransportProfile.EMAIL_PROFILE;
	}

	public String toString() {
		return "Email: " + smtpServer + ":" + smtpPort;
	}
}
