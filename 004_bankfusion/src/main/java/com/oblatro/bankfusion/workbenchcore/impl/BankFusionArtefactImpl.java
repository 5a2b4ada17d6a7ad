/*
 * Holds eight common attributes of a model artefact as an EMF object: identifier, name,
 * description, version, namespace, access modifier, deprecation flag and deprecation comments.
 * Each setter stores the value and, when listeners are attached, sends a SET notification tagged
 * with that attribute's feature number, 0 to 7. The reflective eGet, eSet, eUnset and eIsSet
 * methods map those same numbers to the getters, setters and default constants. The numbering in
 * the setters and in the switches must therefore stay in step. Numbers outside 0 to 7 are passed
 * on to EObjectImpl.
 */
package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class BankFusionArtefactImpl extends EObjectImpl implements BankFusionArtefact {

    /**
     * These defaults are what eUnset restores and what eIsSet compares against. Five string
     * attributes default to null, while namespace, accessModifier and deprecated have non-null
     * defaults.
     */
    protected static final String ARTEFACT_ID_EDEFAULT = null;
    protected static final String NAME_EDEFAULT = null;
    protected static final String DESCRIPTION_EDEFAULT = null;
    protected static final String VERSION_ID_EDEFAULT = null;
    protected static final String NAMESPACE_EDEFAULT = "";
    protected static final String ACCESS_MODIFIER_EDEFAULT = "private";
    protected static final Boolean DEPRECATED_EDEFAULT = Boolean.FALSE;
    protected static final String DEPRECATION_COMMENTS_EDEFAULT = null;

    /**
     * Each field starts at its default, so a fresh object reports eIsSet false for every one of
     * the eight attributes.
     */
    protected String artefactId = ARTEFACT_ID_EDEFAULT;
    protected String name = NAME_EDEFAULT;
    protected String description = DESCRIPTION_EDEFAULT;
    protected String versionId = VERSION_ID_EDEFAULT;
    protected String namespace = NAMESPACE_EDEFAULT;
    protected String accessModifier = ACCESS_MODIFIER_EDEFAULT;
    protected Boolean deprecated = DEPRECATED_EDEFAULT;
    protected String deprecationComments = DEPRECATION_COMMENTS_EDEFAULT;
    /**
     * One shared instance is created when the class is loaded. getInstance always returns this
     * same object, so changes made through it are seen by every caller.
     */
    private static final BankFusionArtefactImpl bankFusionArtefactImpl = new BankFusionArtefactImpl();
	public static BankFusionArtefactImpl getInstance(){
		return bankFusionArtefactImpl;
	}

    /**
     * The constructor is protected, so code outside this package and its subclasses cannot use new
     * and can reach an instance through getInstance.
     */
    protected BankFusionArtefactImpl() {
        super();
    }

    /**
     * Returns the model class literal that EObjectImpl uses as this object's class.
     */
    @Override
    protected EClass eStaticClass() {
        return WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT;
    }

    @Override
    public String getArtefactId() {
        return this.artefactId;
    }

    @Override
    public void setArtefactId(final String newArtefactId) {
        // The old value is captured before assignment so the notification can report both values.
        // There is no equality check, so storing the same value again still notifies.
        final String oldArtefactId = artefactId;
        artefactId = newArtefactId;
        // eNotificationRequired is true only while delivery is on and adapters are attached;
        // without listeners the setter does just the assignment.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 0,
                oldArtefactId, artefactId));
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(final String newName) {
        final String oldName = name;
        name = newName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 1,
                oldName, name));
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(final String newDescription) {
        final String oldDescription = description;
        description = newDescription;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 2,
                oldDescription, description));
    }

    @Override
    public String getVersionId() {
        return this.versionId;
    }

    @Override
    public void setVersionId(final String newVersionId) {
        final String oldVersionId = versionId;
        versionId = newVersionId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 3,
                oldVersionId, versionId));
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public void setNamespace(final String newNamespace) {
        // Namespace defaults to the empty string, not null, so storing null here makes eIsSet
        // report the attribute as set.
        final String oldNamespace = namespace;
        namespace = newNamespace;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 4,
                oldNamespace, namespace));
    }

    @Override
    public String getAccessModifier() {
        return accessModifier;
    }

    @Override
    public void setAccessModifier(final String newAccessModifier) {
        // Any string is stored as given, and eIsSet treats it as set unless it equals "private".
        final String oldAccessModifier = accessModifier;
        accessModifier = newAccessModifier;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 5,
                oldAccessModifier, accessModifier));
    }

    @Override
    public Boolean getDeprecated() {
        return deprecated;
    }

    @Override
    public void setDeprecated(final Boolean newDeprecated) {
        // A Boolean object is used, so null can be stored; null differs from the Boolean.FALSE
        // default and counts as set.
        final Boolean oldDeprecated = deprecated;
        deprecated = newDeprecated;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 6,
                oldDeprecated, deprecated));
    }

    @Override
    public String getDeprecationComments() {
        return deprecationComments;
    }

    @Override
    public void setDeprecationComments(final String newDeprecationComments) {
        final String oldDeprecationComments = deprecationComments;
        deprecationComments = newDeprecationComments;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 7,
                oldDeprecationComments, deprecationComments));
    }

    /**
     * Reflective read: numbers 0 to 7 return the matching getter's value. resolve and coreType
     * only matter for the numbers passed on to the superclass.
     */
    @Override
    public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
        switch (featureID) {
            case 0:
                return getArtefactId();
            case 1:
                return getName();
            case 2:
                return getDescription();
            case 3:
                return getVersionId();
            case 4:
                return getNamespace();
            case 5:
                return getAccessModifier();
            case 6:
                return getDeprecated();
            case 7:
                return getDeprecationComments();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(final int featureID, final Object newValue) {
        // Reflective write: the value is cast to the attribute's type, so a value of the wrong
        // type fails with ClassCastException before anything changes. The typed setter then sends
        // the notification.
        switch (featureID) {
            case 0:
                setArtefactId((String) newValue);
                return;
            case 1:
                setName((String) newValue);
                return;
            case 2:
                setDescription((String) newValue);
                return;
            case 3:
                setVersionId((String) newValue);
                return;
            case 4:
                setNamespace((String) newValue);
                return;
            case 5:
                setAccessModifier((String) newValue);
                return;
            case 6:
                setDeprecated((Boolean) newValue);
                return;
            case 7:
                setDeprecationComments((String) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(final int featureID) {
        // Resets through the setters, so listeners receive an ordinary SET notification that
        // carries the default as the new value.
        switch (featureID) {
            case 0:
                setArtefactId(ARTEFACT_ID_EDEFAULT);
                return;
            case 1:
                setName(NAME_EDEFAULT);
                return;
            case 2:
                setDescription(DESCRIPTION_EDEFAULT);
                return;
            case 3:
                setVersionId(VERSION_ID_EDEFAULT);
                return;
            case 4:
                setNamespace(NAMESPACE_EDEFAULT);
                return;
            case 5:
                setAccessModifier(ACCESS_MODIFIER_EDEFAULT);
                return;
            case 6:
                setDeprecated(DEPRECATED_EDEFAULT);
                return;
            case 7:
                setDeprecationComments(DEPRECATION_COMMENTS_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(final int featureID) {
        // Compares each field with its default, using a null check when the default is null and
        // equals otherwise. For namespace, "" gives false while null or "core" gives true. For
        // accessModifier, "private" gives false and "public" gives true.
        switch (featureID) {
            case 0:
                return ARTEFACT_ID_EDEFAULT == null ? artefactId != null : !ARTEFACT_ID_EDEFAULT.equals(artefactId);
            case 1:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case 2:
                return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
            case 3:
                return VERSION_ID_EDEFAULT == null ? versionId != null : !VERSION_ID_EDEFAULT.equals(versionId);
            case 4:
                return NAMESPACE_EDEFAULT == null ? namespace != null : !NAMESPACE_EDEFAULT.equals(namespace);
            case 5:
                return ACCESS_MODIFIER_EDEFAULT == null ? accessModifier != null : !ACCESS_MODIFIER_EDEFAULT.equals(accessModifier);
            case 6:
                return DEPRECATED_EDEFAULT == null ? deprecated != null : !DEPRECATED_EDEFAULT.equals(deprecated);
            case 7:
                return DEPRECATION_COMMENTS_EDEFAULT == null ? deprecationComments != null : !DEPRECATION_COMMENTS_EDEFAULT
                    .equals(deprecationComments);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // A proxy returns only the base description, without the attribute values.
        if (eIsProxy())
            return super.toString();

        // Appends all eight attributes in declaration order; a null field prints as the text null.
        final StringBuffer result = new StringBuffer(super.toString());
        result.append(" (artefactId: ");
        result.append(artefactId);
        result.append(", name: ");
        result.append(name);
        result.append(", description: ");
        result.append(description);
        result.append(", versionId: ");
        result.append(versionId);
        result.append(", namespace: ");
        result.append(namespace);
        result.append(", accessModifier: ");
        result.append(accessModifier);
        result.append(", deprecated: ");
        result.append(deprecated);
        result.append(", deprecationComments: ");
        result.append(deprecationComments);
        result.append(')');
        return result.toString();
    }

}
