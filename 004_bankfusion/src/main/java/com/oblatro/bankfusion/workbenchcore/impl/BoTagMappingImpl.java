/*
 * Pairs a tag type string with a list of distinct string tag values as an EMF object. Feature 0 is
 * the type and feature 1 the values, both in notifications and in the reflective switches.
 */
package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.BoTagMapping;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

public class BoTagMappingImpl extends EObjectImpl implements BoTagMapping{

	/**
	 * The default value of the '{@link #getTagType() <em>Tag Type</em>}' attribute.
	 * @see #getTagType()
	 */
	protected static final String TAG_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTagType() <em>Tag Type</em>}' attribute.
	 * @see #getTagType()
	 */
	protected String tagType = TAG_TYPE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getTagValues() <em>Tag Values</em>}' attribute list.
	 * @see #getTagValues()
	 */
	protected EList<String> tagValues;

	protected BoTagMappingImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return WorkBenchCorePackage.Literals.BO_TAG_MAPPING;
	}

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String newTagType) {
		String oldTagType = tagType;
		tagType = newTagType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldTagType, tagType));
	}

	public EList<String> getTagValues() {
		if (tagValues == null) {
			// The list is created on first access. This unique data-type list ignores an added
			// value that is already present and reports its own changes as feature 1.
			tagValues = new EDataTypeUniqueEList<String>(String.class, this, 1);
		}
		return tagValues;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getTagType();
			case 1:
				return getTagValues();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setTagType((String)newValue);
				return;
			case 1:
				// Replaces the whole content: the list is cleared first, then filled from the
				// given collection, so repeated values collapse to one.
				getTagValues().clear();
				getTagValues().addAll((Collection<? extends String>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setTagType(TAG_TYPE_EDEFAULT);
				return;
			case 1:
				// Calling the getter here creates the list if it was never used, then empties it.
				getTagValues().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return TAG_TYPE_EDEFAULT == null ? tagType != null : !TAG_TYPE_EDEFAULT.equals(tagType);
			case 1:
				// Reads the field directly so the check does not create the list; an empty list
				// counts as unset.
				return tagValues != null && !tagValues.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (TagType: ");
		result.append(tagType);
		result.append(", TagValues: ");
		// tagValues prints as null until getTagValues has created the list.
		result.append(tagValues);
		result.append(')');
		return result.toString();
	}

}
