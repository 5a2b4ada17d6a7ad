/*
 * Tests whether a raw message holds an expected string, encoded with a given charset, starting at
 * a set offset.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BSTransformerRule {

	public static final String cvsRevision = "$Revision: 1.3 $";
	static {
		Tracer.register(cvsRevision);
	}

    private transient static final Log logger = LogFactory.getLog(
            BSTransformerRule.class.getName());
    
	private String value; //value
	private Integer offset;
	private Integer length;

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * A null message or an unsupported encoding gives false, and the encoding case is logged. The
	 * compared width is the encoded value's byte count. For value "AB" in a single-byte charset at
	 * offset 2, a 3-byte message fails the bounds check because 3 < 4. A 4-byte message matches
	 * only if bytes 2 and 3 equal those of "AB".
	 */
	public boolean match(byte[] message, String encoding) {
		if (message == null) {
			return false;
		}
		try {
			byte[] valueBytes = this.value.getBytes(encoding);
			if (message.length < this.offset + valueBytes.length) {
				return false;
			}

			for (int i = 0; i < valueBytes.length; i++) {
				if (valueBytes[i] != message[this.offset + i]) {
					return false;
				}
			}
			return true;
		} catch (UnsupportedEncodingException e) {
			logger.info("Unsupported encoding \"" + encoding
					+ "\" found in byte stream rule");
			return false;
		}
	}
	
	public String toString(){
		return "Match: " + this.value + ", offset: " + offset + ", length " + length;
	}
}
