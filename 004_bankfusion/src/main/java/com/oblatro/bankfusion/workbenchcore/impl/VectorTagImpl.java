package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.BOMapInformation;
import com.oblatro.bankfusion.workbenchcore.Tag;
import com.oblatro.bankfusion.workbenchcore.VectorTag;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Vector Tag</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.VectorTagImpl#getChildTags <em>Child Tags</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.VectorTagImpl#isHiddenVector <em>Hidden Vector</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.VectorTagImpl#getAnyTypeMapInfo <em>Any Type Map Info</em>}</li>
 * </ul>
 *
 * @generated
 */
public class VectorTagImpl extends TagImpl implements VectorTag {
    /**
     * The cached value of the '{@link #getChildTags() <em>Child Tags</em>}' containment reference list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getChildTags()
     * @generated
     * @ordered
     */
    protected EList<Tag> childTags;

    /**
     * The default value of the '{@link #isHiddenVector() <em>Hidden Vector</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isHiddenVector()
     * @generated
     * @ordered
     */
    protected static final boolean HIDDEN_VECTOR_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isHiddenVector() <em>Hidden Vector</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isHiddenVector()
     * @generated
     * @ordered
     */
    protected boolean hiddenVector = HIDDEN_VECTOR_EDEFAULT;

    /**
     * The cached value of the '{@link #getAnyTypeMapInfo() <em>Any Type Map Info</em>}' containment reference list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getAnyTypeMapInfo()
     * @generated
     * @ordered
     */
    protected EList<BOMapInformation> anyTypeMapInfo;

    protected VectorTagImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return WorkBenchCorePackage.Literals.VECTOR_TAG;
    }

    @Override
    public EList<Tag> getChildTags() {
        if (childTags == null) {
            childTags = new EObjectContainmentEList<Tag>(Tag.class, this, 34);
        }
        return childTags;
    }

    @Override
    public boolean isHiddenVector() {
        return hiddenVector;
    }

    @Override
    public void setHiddenVector(boolean newHiddenVector) {
        boolean oldHiddenVector = hiddenVector;
        hiddenVector = newHiddenVector;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 35, oldHiddenVector, hiddenVector));
    }

    @Override
    public EList<BOMapInformation> getAnyTypeMapInfo() {
        if (anyTypeMapInfo == null) {
            anyTypeMapInfo = new EObjectContainmentEList<BOMapInformation>(BOMapInformation.class, this, 36);
        }
        return anyTypeMapInfo;
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 34:
                return ((InternalEList<?>)getChildTags()).basicRemove(otherEnd, msgs);
            case 36:
                return ((InternalEList<?>)getAnyTypeMapInfo()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 34:
                return getChildTags();
            case 35:
                return isHiddenVector();
            case 36:
                return getAnyTypeMapInfo();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 34:
                getChildTags().clear();
                getChildTags().addAll((Collection<? extends Tag>)newValue);
                return;
            case 35:
                setHiddenVector((Boolean)newValue);
                return;
            case 36:
                getAnyTypeMapInfo().clear();
                getAnyTypeMapInfo().addAll((Collection<? extends BOMapInformation>)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 34:
                getChildTags().clear();
                return;
            case 35:
                setHiddenVector(HIDDEN_VECTOR_EDEFAULT);
                return;
            case 36:
                getAnyTypeMapInfo().clear();
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 34:
                return childTags != null && !childTags.isEmpty();
            case 35:
                return hiddenVector != HIDDEN_VECTOR_EDEFAULT;
            case 36:
                return anyTypeMapInfo != null && !anyTypeMapInfo.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (hiddenVector: ");
        result.append(hiddenVector);
        result.append(')');
        return result.toString();
    }

} // VectorTagImpl
