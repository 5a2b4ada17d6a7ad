/*
 * Base for turning exceptions into dialog data. Subclasses supply the resource id and fatality,
 * and set tags in initTagValues through setTagValue, which writes into the shared activity step
 * and records the tag id in tagMapping. transform runs initTagValues and returns the step in a new
 * map. getMessageDescriptor looks up the descriptor for the resource id, attaches tagMapping and
 * records fatality.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.exception;

import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MsgDescritprors;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Map;

public abstract class ExceptionTransformer {

	public static final String cvsRevision = "$Revision: 1.4 $";

	static {
		Tracer.register(cvsRevision);
	}

	/**
	 * This is initialized during base construction, before any subclass field is set, so a
	 * subclass's getMsgResourceID may still return null here.
	 */
	protected ActivityStep activityStep = new ActivityStep(getMsgResourceID(), null, getMsgResourceID());

	private Map tagMapping = new HashMap();
	
	protected abstract String getMsgResourceID();

	protected abstract Boolean isFatalException();

	protected void initTagValues() {

	}
	
	private String userLocator;
	
	public MessageDescriptor getMessageDescriptor() {
		MsgDescritprors mds = new MsgDescritprors();
		mds.setLoggedInUserLocator(getUserLocator());
		MessageDescriptor msg = mds.getMessageDescriptor(getMsgResourceID(), "CMDHLP");
		msg.getMetaData().put("022", tagMapping);
		// The descriptor metadata must already hold a Map under "212", or the put below fails.
		Map scrDef = (Map) msg.getMetaData().get("212");
		scrDef.put("373", isFatalException());

		return msg;
	}
	
	public Map transform() {
		initTagValues();
		Map msg = new HashMap();
		msg.put("038", activityStep);
		return msg;
	}

	protected void setTagValue(String tagId, Object tagValue) {
		activityStep.setInTag(tagId, tagValue);
		// Each tag id is mapped to itself.
		tagMapping.put(tagId, tagId);
	}

	public String getUserLocator() {
		return userLocator;
	}

	public void setUserLocator(String userLocator) {
		this.userLocator = userLocator;
	}
}
