package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.core.IReorganisable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The mapping of a status to a message resource and its attributes.
 */
public class StatusMessageMapper implements IReorganisable {

    /**
     * Marks the fallback entry: bfCode for exceptions, id for tasks.
     */
    public static final String DEFAULT = "default";
    /** The list of StatusAttribute elements */
    private java.util.List attributeList;

    /** The MsgResource ID */
    private String msgResourceID;

    /** The list of StatusField elements */
    private java.util.List fieldList;

    /**
     * Read by StatusAttribute.getHandler to reach the variable-handler list.
     */
    private StatusConfig statusConfig;

    /**
     * @return Returns the attributeList.
     */
    public java.util.List getAttributeList() {
        return attributeList;
    }

    /**
     * @param attributeList
     *            The attributeList to set.
     */
    public void setAttributeList(java.util.List attributeList) {
        this.attributeList = attributeList;
    }

    /**
     * @return Returns the msgResourceID.
     */
    public String getMsgResourceID() {
        return msgResourceID;
    }

    /**
     * @param msgResourceID
     *            The msgResourceID to set.
     */
    public void setMsgResourceID(String msgResourceID) {
        this.msgResourceID = msgResourceID;
    }

    /**
     * @return Returns the fieldList.
     */
    public java.util.List getFieldList() {
        return fieldList;
    }

    /**
     * @param fieldList
     *            The fieldList to set.
     */
    public void setFieldList(java.util.List fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * @param statusConfig
     *            the statusConfig to set
     */
    public void setStatusConfig(StatusConfig statusConfig) {
        this.statusConfig = statusConfig;
    }

    /**
     * @return the statusConfig
     */
    public StatusConfig getStatusConfig() {
        return statusConfig;
    }

    /**
     * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
     */
    public void reorganise() {
        // A null list becomes empty. Each attribute gets this mapper as its parent, which it needs
        // to resolve a handler by name. This must run before any attribute value is resolved that
        // way.
        if (attributeList == null) {
            attributeList = new ArrayList();
        }

        Iterator itr = attributeList.iterator();
        StatusAttribute attribute = null;
        while (itr.hasNext()) {
            attribute = (StatusAttribute) itr.next();
            attribute.setStatusMessageMapper(this);
        }

    }

}
