package com.oblatro.bankfusion.common.runtimeclient.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A menu (category) as the client shows it: its ID, its description and the microflows it offers, each by its
 * ID with its display properties {name, description, application ID, allowed offline: "0" it may run offline,
 * "1" online only}.
 */
public class MenuValueObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String menuId;

    private final String description;

    private final HashMap<String, String[]> displayProperties = new HashMap<String, String[]>();

    public MenuValueObject(String menuId, String description) {
        this.menuId = menuId;
        this.description = description;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getDescription() {
        return description;
    }

    public HashMap<String, String[]> getDisplayProperties() {
        return displayProperties;
    }
}
