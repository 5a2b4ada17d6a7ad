/*
 * Extends the tag model object with a generated class name, a parent generated class name, a boId
 * string and an owned list of BOMapInformation objects. These four attributes use feature numbers
 * 34 to 37. Every reflective method tries those numbers first and passes any other number to
 * TagImpl. The BOMapInformation list is a containment list, so objects added to it take this tag
 * as their container. eInverseRemove keeps the list in step when a contained object leaves.
 */
package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.BOMapInformation;
import com.oblatro.bankfusion.workbenchcore.ComplexTag;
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

public class ComplexTagImpl extends TagImpl implements ComplexTag {

	/**
	 * All three string attributes default to null, so eIsSet reports one as set as soon as any
	 * non-null value, even "", is stored.
	 */
	protected static final String GENERATED_CLASS_NAME_EDEFAULT = null;

	protected String generatedClassName = GENERATED_CLASS_NAME_EDEFAULT;

	protected static final String PARENT_GENERATED_CLASS_NAME_EDEFAULT = null;

	protected String parentGeneratedClassName = PARENT_GENERATED_CLASS_NAME_EDEFAULT;

	/**
	 * Stays null until getAnyTypeMapInfo first runs; eIsSet reads the field directly so that
	 * asking does not create the list.
	 */
	protected EList<BOMapInformation> anyTypeMapInfo;

	protected static final String BO_ID_EDEFAULT = null;

	protected String boId = BO_ID_EDEFAULT;

	protected ComplexTagImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return WorkBenchCorePackage.Literals.COMPLEX_TAG;
	}

	@Override
	public String getGeneratedClassName() {
		return generatedClassName;
	}

	@Override
	public void setGeneratedClassName(String newGeneratedClassName) {
		// Sends feature number 34, the same case that eGet, eSet, eUnset and eIsSet use for this
		// attribute; the other setters likewise use 35 and 37.
		String oldGeneratedClassName = generatedClassName;
		generatedClassName = newGeneratedClassName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					34,
					oldGeneratedClassName, generatedClassName));
	}

	@Override
	public String getParentGeneratedClassName() {
		return parentGeneratedClassName;
	}

	@Override
	public void setParentGeneratedClassName(
			String newParentGeneratedClassName) {
		String oldParentGeneratedClassName = parentGeneratedClassName;
		parentGeneratedClassName = newParentGeneratedClassName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					35,
					oldParentGeneratedClassName, parentGeneratedClassName));
	}

	@Override
	public EList<BOMapInformation> getAnyTypeMapInfo() {
		if (anyTypeMapInfo == null) {
			// The containment list is bound to this object and feature 36. Adding an element moves
			// it out of any previous container, and removing an element clears its container.
			anyTypeMapInfo = new EObjectContainmentEList<BOMapInformation>(
					BOMapInformation.class, this,
					36);
		}
		return anyTypeMapInfo;
	}

	@Override
	public String getBoId() {
		return boId;
	}

	@Override
	public void setBoId(String newBoId) {
		String oldBoId = boId;
		boId = newBoId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					37, oldBoId, boId));
	}

	/**
	 * EMF calls this with feature 36 when a contained BOMapInformation is detached from this tag,
	 * for example by being added to another container. basicRemove drops it from the list without
	 * starting another inverse update.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 36:
			return ((InternalEList<?>) getAnyTypeMapInfo()).basicRemove(
					otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Reflective read for features 34 to 37; other numbers go to TagImpl.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 34:
			return getGeneratedClassName();
		case 35:
			return getParentGeneratedClassName();
		case 36:
			return getAnyTypeMapInfo();
		case 37:
			return getBoId();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 34:
			setGeneratedClassName((String) newValue);
			return;
		case 35:
			setParentGeneratedClassName((String) newValue);
			return;
		case 36:
			// Replaces the list content: clearing first detaches the current elements, and then
			// each element of the collection is added and becomes contained by this tag.
			getAnyTypeMapInfo().clear();
			getAnyTypeMapInfo().addAll(
					(Collection<? extends BOMapInformation>) newValue);
			return;
		case 37:
			setBoId((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 34:
			setGeneratedClassName(GENERATED_CLASS_NAME_EDEFAULT);
			return;
		case 35:
			setParentGeneratedClassName(PARENT_GENERATED_CLASS_NAME_EDEFAULT);
			return;
		case 36:
			// Clearing detaches every contained element; the getter creates the list first if it
			// was never used.
			getAnyTypeMapInfo().clear();
			return;
		case 37:
			setBoId(BO_ID_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 34:
			return GENERATED_CLASS_NAME_EDEFAULT == null ? generatedClassName != null
					: !GENERATED_CLASS_NAME_EDEFAULT
							.equals(generatedClassName);
		case 35:
			return PARENT_GENERATED_CLASS_NAME_EDEFAULT == null ? parentGeneratedClassName != null
					: !PARENT_GENERATED_CLASS_NAME_EDEFAULT
							.equals(parentGeneratedClassName);
		case 36:
			// Checks the field rather than calling the getter, so asking does not create the list;
			// an empty list counts as unset.
			return anyTypeMapInfo != null && !anyTypeMapInfo.isEmpty();
		case 37:
			return BO_ID_EDEFAULT == null ? boId != null : !BO_ID_EDEFAULT
					.equals(boId);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Prints the three string attributes after the inherited text; the BOMapInformation list
		// is not included.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (generatedClassName: ");
		result.append(generatedClassName);
		result.append(", parentGeneratedClassName: ");
		result.append(parentGeneratedClassName);
		result.append(", boId: ");
		result.append(boId);
		result.append(')');
		return result.toString();
	}

}
