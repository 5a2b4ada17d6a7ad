/*
 * Describes one artefact. Its ID, display name and numeric type are fixed when it is built. The
 * other details are optional and stay null until a setter fills them. The class is Serializable
 * with a fixed serialVersionUID, so any change to its fields must stay compatible with copies
 * already serialised.
 */
package com.oblatro.bankfusion.common.runtimeworkbench;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * The descriptor of an artefact (a row of the business object Resource) as the workbench shows it: its ID, display
 * name and type, and its access modifier, namespace, deprecation flag, description and icon.
 */
public class ArtefactDT implements Serializable {

    private static final long serialVersionUID = -2877315412009453160L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        // Registers this class's revision string with Tracer once, when the class loads.
        Tracer.register(CVS_REVISION);
    }

    private final String artefactId;

    private final String name;

    /**
     * A primitive int, so every descriptor has a type and there is no unset value.
     */
    private final int type;

    private String accessModifier;

    private String nameSpace;

    /**
     * A Short rather than a short, so null can mean the flag was never set.
     */
    private Short deprecatedFlag;

    private String description;

    private String iconImage;

    public ArtefactDT(String artefactId, String name, int type) {
        this.artefactId = artefactId;
        this.name = name;
        this.type = type;
    }

    public String getArtefactId() {
        return artefactId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getAccessModifier() {
        return accessModifier;
    }

    public void setAccessModifier(String accessModifier) {
        this.accessModifier = accessModifier;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public Short getDeprecatedFlag() {
        return deprecatedFlag;
    }

    public void setDeprecatedFlag(Short deprecatedFlag) {
        this.deprecatedFlag = deprecatedFlag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    @Override
    public String toString() {
        // Shows only the three fixed fields. For example, ID A1, name Loan and type 3 give
        // ArtefactDT[A1, Loan, type 3].
        return "ArtefactDT[" + artefactId + ", " + name + ", type " + type + "]";
    }
}
