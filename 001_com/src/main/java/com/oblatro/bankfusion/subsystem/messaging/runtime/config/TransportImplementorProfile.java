package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * TransportImplementorProfile.java
 */
public class TransportImplementorProfile implements IReorganisable, Serializable {
    public static final String cvsRevision = "$Revision: 1.3 $";
    
    /**
     * The type is the key under which TransportImplementors stores this profile. The sender and
     * responder class names are kept as given.
     */
    private String type;
    private String senderClassName;
    private String responderClassName;
    
    static{
        Tracer.register(cvsRevision);
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
     */
    public void reorganise() {
        //do nothing
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }
    /**
     * @param type The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * @return Returns the senderClassName.
     */
    public String getSenderClassName() {
        return senderClassName;
    }
    /**
     * @param senderClassName The senderClassName to set.
     */
    public void setSenderClassName(String senderClassName) {
        this.senderClassName = senderClassName;
    }
	/**
	 * @return Returns the responderClassName.
	 */
	public String getResponderClassName() {
		return responderClassName;
	}
	/**
	 * @param responderClassName The responderClassName to set.
	 */
	public void setResponderClassName(String responderClassName) {
		this.responderClassName = responderClassName;
	}
}
