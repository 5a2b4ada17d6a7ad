package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.DefaultValueHolder;
import com.oblatro.bankfusion.workbenchcore.TagValueObject;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Default Value Holder</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class DefaultValueHolderImpl extends EObjectImpl implements DefaultValueHolder {

	/**
	 * The default value of the '{@link #getKey() <em>Key</em>}' attribute.
	 * @generated
	 */
	protected static final String KEY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKey() <em>Key</em>}' attribute.
	 * @generated
	 */
	protected String key = KEY_EDEFAULT;

	/**
	 * The cached value of the '{@link #getValue() <em>Value</em>}' containment reference.
	 * @generated
	 */
	protected TagValueObject value;

	/**
	 * @generated
	 */
	protected DefaultValueHolderImpl() {
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return WorkBenchCorePackage.Literals.DEFAULT_VALUE_HOLDER;
	}

	/**
	 * @generated
	 */
	@Override
	public String getKey() {
		return key;
	}

	/**
	 * @generated
	 */
	@Override
	public void setKey(String newKey) {
		String oldKey = key;
		key = newKey;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__KEY, oldKey, key));
	}

	/**
	 * @generated
	 */
	@Override
	public TagValueObject getValue() {
		return value;
	}

	/**
	 * @generated
	 */
	public NotificationChain basicSetValue(TagValueObject newValue, NotificationChain msgs) {
		TagValueObject oldValue = value;
		value = newValue;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__VALUE, oldValue, newValue);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * @generated
	 */
	@Override
	public void setValue(TagValueObject newValue) {
		if (newValue != value) {
			NotificationChain msgs = null;
			if (value != null)
				msgs = ((InternalEObject) value).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__VALUE, null, msgs);
			if (newValue != null)
				msgs = ((InternalEObject) newValue).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__VALUE, null, msgs);
			msgs = basicSetValue(newValue, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__VALUE,
					newValue, newValue));
	}

	/**
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__VALUE:
			return basicSetValue(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__KEY:
			return getKey();
		case WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__VALUE:
			return getValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__KEY:
			setKey((String) newValue);
			return;
		case WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__VALUE:
			setValue((TagValueObject) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__KEY:
			setKey(KEY_EDEFAULT);
			return;
		case WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__VALUE:
			setValue((TagValueObject) null);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__KEY:
			return KEY_EDEFAULT == null ? key != null : !KEY_EDEFAULT.equals(key);
		case WorkBenchCorePackage.DEFAULT_VALUE_HOLDER__VALUE:
			return value != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (key: ");
		result.append(key);
		result.append(')');
		return result.toString();
	}

} //DefaultValueHolderImpl
