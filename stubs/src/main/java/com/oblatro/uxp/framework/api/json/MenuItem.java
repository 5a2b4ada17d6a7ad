/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.json;

import java.util.ArrayList;

/** An entry of the menu tree (a JSON bean): a folder or a microflow; two items are equal when their IDs are. */
public class MenuItem {

    private String id;

    private String name;

    private String type;

    private String value;

    private int state;

    private boolean active;

    private ArrayList<Object> subMenu;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<Object> getSubMenu() {
        return subMenu;
    }

    /** Sets the item's children (folders, microflows or {_reference: id} entries). */
    public void addChildren(ArrayList<Object> children) {
        this.subMenu = children;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MenuItem && String.valueOf(id).equals(String.valueOf(((MenuItem) other).id));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }
}
