package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.BOMapInformation;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>BO Map Information</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class BOMapInformationImpl extends EObjectImpl implements BOMapInformation {

	/**
	 * The default value of the '{@link #getAnyTypeName() <em>AnyTypeName</em>}' attribute.
	 * @generated
	 */
	protected static final String ANY_TYPE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getAnyTypeName() <em>AnyTypeName</em>}' attribute.
	 * @generated
	 */
	protected String anyTypeName = ANY_TYPE_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getValue() <em>Value</em>}' attribute.
	 * @generated
	 */
	protected static final String VALUE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getValue() <em>Value</em>}' attribute.
	 * @generated
	 */
	protected String value = VALUE_EDEFAULT;

	/**
	 * @generated
	 */
	protected BOMapInformationImpl() {
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return WorkBenchCorePackage.Literals.BO_MAP_INFORMATION;
	}

	/**
	 * @generated
	 */
	@Override
	public String getAnyTypeName() {
		return anyTypeName;
	}

	/**
	 * @generated
	 */
	@Override
	public void setAnyTypeName(String newAnyTypeName) {
		String oldAnyTypeName = anyTypeName;
		anyTypeName = newAnyTypeName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.BO_MAP_INFORMATION__ANY_TYPE_NAME, oldAnyTypeName, anyTypeName));
	}

	/**
	 * @generated
	 */
	@Override
	public String getValue() {
		return value;
	}

	/**
	 * @generated
	 */
	@Override
	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.BO_MAP_INFORMATION__VALUE, oldValue, value));
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case WorkBenchCorePackage.BO_MAP_INFORMATION__ANY_TYPE_NAME:
			return getAnyTypeName();
		case WorkBenchCorePackage.BO_MAP_INFORMATION__VALUE:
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
		case WorkBenchCorePackage.BO_MAP_INFORMATION__ANY_TYPE_NAME:
			setAnyTypeName((String) newValue);
			return;
		case WorkBenchCorePackage.BO_MAP_INFORMATION__VALUE:
			setValue((String) newValue);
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
		case WorkBenchCorePackage.BO_MAP_INFORMATION__ANY_TYPE_NAME:
			setAnyTypeName(ANY_TYPE_NAME_EDEFAULT);
			return;
		case WorkBenchCorePackage.BO_MAP_INFORMATION__VALUE:
			setValue(VALUE_EDEFAULT);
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
		case WorkBenchCorePackage.BO_MAP_INFORMATION__ANY_TYPE_NAME:
			return ANY_TYPE_NAME_EDEFAULT == null ? anyTypeName != null : !ANY_TYPE_NAME_EDEFAULT.equals(anyTypeName);
		case WorkBenchCorePackage.BO_MAP_INFORMATION__VALUE:
			return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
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
		result.append(" (anyTypeName: ");
		result.append(anyTypeName);
		result.append(", value: ");
		result.append(value);
		result.append(')');
		return result.toString();
	}

} //BOMapInformationImpl
