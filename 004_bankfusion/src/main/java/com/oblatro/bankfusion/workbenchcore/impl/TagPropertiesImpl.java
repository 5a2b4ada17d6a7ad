/*
 * Stores a string key and a permitUndefined flag as an EMF object. Feature 0 is the key and
 * feature 1 the flag, both in setter notifications and in the reflective eGet, eSet, eUnset and
 * eIsSet switches.
 */
package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.TagProperties;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class TagPropertiesImpl extends EObjectImpl implements TagProperties {

	protected static final String KEY_EDEFAULT = null;

	protected String key = KEY_EDEFAULT;

	/**
	 * This is a primitive boolean, so unlike the key this attribute can never be null.
	 */
	protected static final boolean PERMIT_UNDEFINED_EDEFAULT = false;

	protected boolean permitUndefined = PERMIT_UNDEFINED_EDEFAULT;

	protected TagPropertiesImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return WorkBenchCorePackage.Literals.TAG_PROPERTIES;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(String newKey) {
		String oldKey = key;
		key = newKey;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					0, oldKey, key));
	}

	@Override
	public boolean isPermitUndefined() {
		return permitUndefined;
	}

	@Override
	public void setPermitUndefined(boolean newPermitUndefined) {
		boolean oldPermitUndefined = permitUndefined;
		permitUndefined = newPermitUndefined;
		// The notification carries the old and new flag values even when both are the same.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					1,
					oldPermitUndefined, permitUndefined));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getKey();
		case 1:
			// The primitive flag is boxed to a Boolean for the Object return.
			return isPermitUndefined();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setKey((String) newValue);
			return;
		case 1:
			// The cast and unboxing mean that passing null throws NullPointerException and stores
			// nothing.
			setPermitUndefined((Boolean) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setKey(KEY_EDEFAULT);
			return;
		case 1:
			setPermitUndefined(PERMIT_UNDEFINED_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			// Because the default is null, a key of "" counts as set.
			return KEY_EDEFAULT == null ? key != null : !KEY_EDEFAULT
					.equals(key);
		case 1:
			// With a false default, the flag counts as set only while it is true.
			return permitUndefined != PERMIT_UNDEFINED_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (key: ");
		result.append(key);
		result.append(", permitUndefined: ");
		result.append(permitUndefined);
		result.append(')');
		return result.toString();
	}

}
