package com.oblatro.bankfusion.subsystem.security.common.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * A node on a path into the security tree of the workbench: the type of the object (a user, group, permission,
 * artefact or business object access policy, see SecurityGUIDataProvider), its ID in the tables (the user name,
 * the boID of the group, permission or policy, the artefact or functional area ID) and the name shown.
 */
public class SecurityTreePathElement implements Serializable {

    private static final long serialVersionUID = 5160349284460862170L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private int objectTypeId;

    private String objectID;

    private String objectName;

    public SecurityTreePathElement() {
    }

    public SecurityTreePathElement(int objectTypeId, String objectID, String objectName) {
        this.objectTypeId = objectTypeId;
        this.objectID = objectID;
        this.objectName = objectName;
    }

    public int getObjectTypeId() {
        return objectTypeId;
    }

    public void setObjectTypeId(int objectTypeId) {
        this.objectTypeId = objectTypeId;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    @Override
    public String toString() {
        return objectTypeId + ":" + objectID + "(" + objectName + ")";
    }
}
