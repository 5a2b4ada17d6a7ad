package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.TagValueObject;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>TagValueObject</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class TagValueObjectImpl extends EObjectImpl implements TagValueObject {

	/**
	 * The default value of the '{@link #getClassType() <em>ClassType</em>}' attribute.
	 * @generated
	 */
	protected static final Class<?> CLASS_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getClassType() <em>ClassType</em>}' attribute.
	 * @generated
	 */
	protected Class<?> classType = CLASS_TYPE_EDEFAULT;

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
	 * The default value of the '{@link #getObjectValue() <em>ObjectValue</em>}' attribute.
	 * @generated
	 */
	protected static final Object OBJECT_VALUE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getObjectValue() <em>ObjectValue</em>}' attribute.
	 * @generated
	 */
	protected Object objectValue = OBJECT_VALUE_EDEFAULT;

	/**
	 * @generated
	 */
	protected TagValueObjectImpl() {
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return WorkBenchCorePackage.Literals.TAG_VALUE_OBJECT;
	}

	/**
	 * @generated
	 */
	@Override
	public Class<?> getClassType() {
		return classType;
	}

	/**
	 * @generated
	 */
	@Override
	public void setClassType(Class<?> newClassType) {
		Class<?> oldClassType = classType;
		classType = newClassType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG_VALUE_OBJECT__CLASS_TYPE, oldClassType, classType));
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
			eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG_VALUE_OBJECT__VALUE, oldValue, value));
	}

	/**
	 * @generated
	 */
	@Override
	public Object getObjectValue() {
		return objectValue;
	}

	/**
	 * @generated
	 */
	@Override
	public void setObjectValue(Object newObjectValue) {
		Object oldObjectValue = objectValue;
		objectValue = newObjectValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG_VALUE_OBJECT__OBJECT_VALUE, oldObjectValue, objectValue));
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__CLASS_TYPE:
			return getClassType();
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__VALUE:
			return getValue();
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__OBJECT_VALUE:
			return getObjectValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__CLASS_TYPE:
			setClassType((Class<?>) newValue);
			return;
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__VALUE:
			setValue((String) newValue);
			return;
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__OBJECT_VALUE:
			setObjectValue((Object) newValue);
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
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__CLASS_TYPE:
			setClassType(CLASS_TYPE_EDEFAULT);
			return;
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__VALUE:
			setValue(VALUE_EDEFAULT);
			return;
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__OBJECT_VALUE:
			setObjectValue(OBJECT_VALUE_EDEFAULT);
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
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__CLASS_TYPE:
			return CLASS_TYPE_EDEFAULT == null ? classType != null : !CLASS_TYPE_EDEFAULT.equals(classType);
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__VALUE:
			return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
		case WorkBenchCorePackage.TAG_VALUE_OBJECT__OBJECT_VALUE:
			return OBJECT_VALUE_EDEFAULT == null ? objectValue != null : !OBJECT_VALUE_EDEFAULT.equals(objectValue);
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
		result.append(" (classType: ");
		result.append(classType);
		result.append(", value: ");
		result.append(value);
		result.append(", objectValue: ");
		result.append(objectValue);
		result.append(')');
		return result.toString();
	}

} //TagValueObjectImpl
