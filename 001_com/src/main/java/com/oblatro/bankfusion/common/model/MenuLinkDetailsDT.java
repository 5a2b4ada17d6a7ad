package com.oblatro.bankfusion.common.model;

import java.io.Serializable;

/**
 * A link of the menu tree: a child menu under its parent, at its place among the parent's children.
 */
public class MenuLinkDetailsDT implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String parentId;

    private final String childId;

    private final int sortOrder;

    public MenuLinkDetailsDT(String parentId, String childId, int sortOrder) {
        this.parentId = parentId;
        this.childId = childId;
        this.sortOrder = sortOrder;
    }

    public String getParentId() {
        return parentId;
    }

    public String getChildId() {
        return childId;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
