/*
 * Locates a microflow code either as a fixed id or as a byte slice of a raw message at a set
 * offset and length. Both forms are decoded with a caller-given character encoding. Unsupported
 * encodings are logged and yield null.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BSMicroflowCodeRule {
    
    public static final String cvsRevision = "$Revision: 1.4 $";
    static {
        Tracer.register(cvsRevision);
    }
    
    private transient static final Log logger = LogFactory.getLog(BSMicroflowCodeRule.class
            .getName());
    
    
    private Integer offset;
    private Integer length;
    private String id; // fixed id
    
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

	/**
	 * The id is encoded with the platform default charset and then decoded with the given
	 * encoding. The result therefore equals id only when both charsets map its characters the same
	 * way.
	 */
	public String getMicroflowId(String encoding) {
		try {
			if(this.id == null) {
				return null;
			}
			return new String(this.id.getBytes(), encoding);
		} catch (UnsupportedEncodingException e) {
			logger.info("Unsupported encoding \"" + encoding + "\" found in byte stream rule" );
			return null;
		}
	}

	/**
	 * offset and length must both be set, and offset plus length must not exceed message.length,
	 * or unboxing or copying throws. For example, offset 4 and length 3 copy bytes 4, 5 and 6.
	 */
	public String getMicroflowCode(byte[] message, String encoding) {
		try {
			byte[] idBytes = new byte[length];
			for(int i = 0, x=0; i<length; i++, x++) {
				idBytes[x] = message[offset+i];
				
			}
			return new String(idBytes, encoding);
		} catch (UnsupportedEncodingException e) {
			logger.info("Unsupported encoding \"" + encoding + "\" found in byte stream rule" );
			return null;
		}
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
