/*
 * Holds the settings for one server as a mutable bean. Address, ports, shared secret and two flags
 * are public fields with matching getters and setters. The failure counter and name are private
 * and reached only through their accessors. reorganise has an empty body, so the IReorganisable
 * contract is met without doing any work.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.core.IReorganisable;

import java.io.Serializable;

/**
 * Represents the configuration for a specific RADIUS Server.
 * 
 */

public class Server implements IReorganisable, Serializable {

	public String IPAddress;

	public Integer AuthenticationPort;

	public Integer AccountingPort;

	public String sharedSecret;

	/**
	 * Boxed Boolean, so it stays null until set; a caller that unboxes it must handle null, as
	 * must callers of notificationRequired.
	 */
	public Boolean disabled;

	public Boolean notificationRequired;

	/**
	 * Primitive int that starts at 0; the setter replaces the value outright, and no increment is
	 * done in this class.
	 */
	private int communicationFailures;

	private String serverName;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getCommunicationFailures() {
		return communicationFailures;
	}

	public void setCommunicationFailures(int communicationFailures) {
		this.communicationFailures = communicationFailures;
	}

	public Boolean getNotificationRequired() {
		return notificationRequired;
	}

	public void setNotificationRequired(Boolean notificationRequired) {
		this.notificationRequired = notificationRequired;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public String getSharedSecret() {
		return sharedSecret;
	}

	public void setSharedSecret(String sharedSecret) {
		this.sharedSecret = sharedSecret;
	}

	public String getIPAddress() {
		return IPAddress;
	}

	public void setIPAddress(String iPAddress) {
		IPAddress = iPAddress;
	}

	public Integer getAuthenticationPort() {
		return AuthenticationPort;
	}

	public void setAuthenticationPort(Integer authenticationPort) {
		AuthenticationPort = authenticationPort;
	}

	public Integer getAccountingPort() {
		return AccountingPort;
	}

	public void setAccountingPort(Integer accountingPort) {
		AccountingPort = accountingPort;
	}

	/**
	 * Empty body: nothing in this object changes when it is asked to reorganise.
	 */
	public void reorganise() {

	}

}
