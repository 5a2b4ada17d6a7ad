/*
 * Holds the settings shared by transport profiles: a name, an optional redirect profile name, a
 * retry count and an implementor profile. The implementor profile supplies the sender and
 * responder class names. Creating a message in either direction returns the transformed object
 * unchanged, so a subclass overrides those methods only when its transport needs its own wrapper.
 * The class is serializable, and its reorganise step does nothing.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

public abstract class AbstractTransportProfile implements ITransportProfile, Serializable, IReorganisable {

	public static final String		cvsRevision	= "$Revision: 1.4 $";
	protected String				name;
	protected String						redirectProfileName;
	/**
	 * Must be set before either implementor getter is called, because both dereference it without
	 * a null check.
	 */
	protected TransportImplementorProfile		implementorProfile;
	/**
	 * Defaults to 0 until configured. Because the field is boxed, calling the setter with null
	 * leaves it null.
	 */
	protected Integer				retryCountOnFailure	= 0;

	static {
		Tracer.register(cvsRevision);
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#getName()
	 */
	public String getName() {
		return this.name;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#createIncomingMessage(com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile, java.lang.Object)
	 */
	public Object createIncomingMessage(com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile prof, Object transformedObject) {
		return transformedObject;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#createOutgoingMessage(com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile, java.lang.Object)
	 */
	public Object createOutgoingMessage(com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile prof, Object transformedObject) {
		return transformedObject;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#setImplementorProfile
	 */
	public void setImplementorProfile(TransportImplementorProfile implementorProfile) {
		this.implementorProfile = implementorProfile;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#getMessageResponderImplementor()
	 */
	public String getMessageResponderImplementor() {
		// Reads the responder class name from the implementor profile. The sender getter below
		// does the same for the sender class name.
		return implementorProfile.getResponderClassName();
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#getMessageSenderImplementor()
	 */
	public String getMessageSenderImplementor() {
		return implementorProfile.getSenderClassName();
	}

    /**
     * There is nothing to rebuild after loading. A subclass that holds collections can override
     * this.
     */
    public void reorganise() {
        
    }

    /**
     * @return the redirectProfileName
     */
    public String getRedirectProfileName() {
        return redirectProfileName;
    }

    /**
     * @param redirectProfileName 
     * 		The redirectProfileName to set.
     */
    public void setRedirectProfileName(String redirectProfileName) {
        this.redirectProfileName = redirectProfileName;
    }

	public Integer getRetryCountOnFailure() {
		return retryCountOnFailure;
	}

	public void setRetryCountOnFailure(Integer retryCountOnFailure) {
		this.retryCountOnFailure = retryCountOnFailure;
	}

}
