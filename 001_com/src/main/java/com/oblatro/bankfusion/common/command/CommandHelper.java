/*
 * Serializable command request that pairs a raw data map with a messaging header holding the
 * command ID. getCommandID and toString both read through the header, so replacing it with
 * setHeader changes the reported ID.
 */
package com.oblatro.bankfusion.common.command;

import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.transformations.MessagingHeader;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;
import java.util.HashMap;

public class CommandHelper implements ICommandRequest, Serializable {
	public static final String cvsRevision = "$Revision: 1.3 $";

	static {
		Tracer.register(cvsRevision);
	}

	public static final long serialVersionUID = 3412324;

	private HashMap data = null;

	private IMessagingHeader header = null;
	
	
	
	/**
	 * Returns the live map, not a copy, so callers fill the request data in place.
	 */
	public HashMap getData() {
		return data;
	}

	
	public void setData(HashMap data) {
		this.data = data;
	}

	public int getCommandID() {

		// Throws NullPointerException if setHeader(null) was called.
		return this.header.getCommandID();
	}

	public CommandHelper(int commandID) {
		this.data = new HashMap();
		// The first header flag is false only for command ID 30 and true for every other ID. The
		// invocation mode is read once, when the object is constructed.
		this.header = new MessagingHeader(commandID != 30, MessagingManager.getInvocationMode());
		this.header.setCommandID(commandID);
	}

	public String toString() {
		return "CommandID: " + getCommandID() + ", Data: " + this.data;
	}

	public IMessagingHeader getHeader() {
		return header;
	}

	public void setHeader(IMessagingHeader header) {
		this.header = header;
	}
}
