package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import java.util.List;

/**
 * The success status mapping, holding the attribute and field lists.
 */
public class StatusSuccess {

    /** The list of StatusAttribute elements */
    private List attributeList;

    /** The list of StatusField elements */
    private List fieldList;

    /**
     * @return Returns the attributeList.
     */
    public List getAttributeList() {
        // Plain holder. Each list is returned as stored, and is null if it was never set.
        return attributeList;
    }

    /**
     * @param attributeList
     *            The attributeList to set.
     */
    public void setAttributeList(List attributeList) {
        this.attributeList = attributeList;
    }

    /**
     * @return Returns the fieldList.
     */
    public List getFieldList() {
        return fieldList;
    }

    /**
     * @param fieldList
     *            The fieldList to set.
     */
    public void setFieldList(List fieldList) {
        this.fieldList = fieldList;
    }
}
