package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A user rule of a byte stream transformer profile: either a fixed user (id and pass) to log in with, or the place
 * (offset and length) of a part of the user id in the message.
 */
public class BSUserRule {

	public static final String cvsRevision = "$Revision: 1.1 $";
	static {
		Tracer.register(cvsRevision);
	}

	private transient static final Log logger = LogFactory.getLog(BSUserRule.class.getName());

	private Integer offset;
	private Integer length;
	private String id; // fixed user id
	private String pass; // password of the fixed user

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	/**
	 * @return the part of the user id that the message holds at this rule's offset and length, decoded with the
	 *         encoding, or null if the encoding is not supported
	 */
	public String getUserId(byte[] message, String encoding) {
		try {
			return new String(message, offset, length, encoding);
		} catch (UnsupportedEncodingException e) {
			logger.info("Unsupported encoding \"" + encoding + "\" found in byte stream rule");
			return null;
		}
	}
}
