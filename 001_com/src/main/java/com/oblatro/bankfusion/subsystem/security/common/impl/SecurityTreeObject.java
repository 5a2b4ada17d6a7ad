package com.oblatro.bankfusion.subsystem.security.common.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the security tree of the workbench, and the object the workbench hands back to change the security
 * data. Besides its own type, ID and name, a node carries the IDs of the relation it stands for: a user in a
 * group has the user name and the group's ID and name, a permission of a group the group's and the permission's
 * IDs, an artefact guarded by a permission the artefact's and the permission's IDs, a business object access
 * policy its attribute, comparator, flag and value. The members are the node's children, when they were read.
 */
public class SecurityTreeObject extends SecurityTreePathElement {

    private static final long serialVersionUID = -6034021947735190641L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private String userName;

    private String groupID;

    private String groupName;

    private String permissionID;

    private String artefactID;

    private String objAccessPolicyAttrName;

    private String objAccessPolicyComparator;

    private String objAccessPolicyFlag;

    private String objAccessPolicyValue;

    private ArrayList<SecurityTreeObject> members;

    public SecurityTreeObject() {
    }

    public SecurityTreeObject(int objectTypeId, String objectID, String objectName) {
        super(objectTypeId, objectID, objectName);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPermissionID() {
        return permissionID;
    }

    public void setPermissionID(String permissionID) {
        this.permissionID = permissionID;
    }

    public String getArtefactID() {
        return artefactID;
    }

    public void setArtefactID(String artefactID) {
        this.artefactID = artefactID;
    }

    public String getObjAccessPolicyAttrName() {
        return objAccessPolicyAttrName;
    }

    public void setObjAccessPolicyAttrName(String objAccessPolicyAttrName) {
        this.objAccessPolicyAttrName = objAccessPolicyAttrName;
    }

    public String getObjAccessPolicyComparator() {
        return objAccessPolicyComparator;
    }

    public void setObjAccessPolicyComparator(String objAccessPolicyComparator) {
        this.objAccessPolicyComparator = objAccessPolicyComparator;
    }

    public String getObjAccessPolicyFlag() {
        return objAccessPolicyFlag;
    }

    public void setObjAccessPolicyFlag(String objAccessPolicyFlag) {
        this.objAccessPolicyFlag = objAccessPolicyFlag;
    }

    public String getObjAccessPolicyValue() {
        return objAccessPolicyValue;
    }

    public void setObjAccessPolicyValue(String objAccessPolicyValue) {
        this.objAccessPolicyValue = objAccessPolicyValue;
    }

    /**
     * @return the children of the node, or null if they were not read
     */
    public ArrayList<SecurityTreeObject> getMembers() {
        return members;
    }

    public void setMembers(List<SecurityTreeObject> members) {
        this.members = members == null ? null : new ArrayList<SecurityTreeObject>(members);
    }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder(super.toString());
        append(text, "user", userName);
        append(text, "group", groupID);
        append(text, "groupName", groupName);
        append(text, "permission", permissionID);
        append(text, "artefact", artefactID);
        if (members != null) {
            text.append(" members=").append(members.size());
        }
        return text.toString();
    }

    private static void append(StringBuilder text, String label, String value) {
        if (value != null) {
            text.append(' ').append(label).append('=').append(value);
        }
    }
}
