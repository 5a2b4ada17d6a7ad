package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.Validator;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Validator</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class ValidatorImpl extends EObjectImpl implements Validator {

	/**
	 * The default value of the '{@link #getClassName() <em>Class Name</em>}' attribute.
	 * @generated
	 */
	protected static final String CLASS_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getClassName() <em>Class Name</em>}' attribute.
	 * @generated
	 */
	protected String className = CLASS_NAME_EDEFAULT;

	/**
	 * The cached value of the '{@link #getParameters() <em>Parameters</em>}' attribute list.
	 * @generated
	 */
	protected EList<String> parameters;

	/**
	 * @generated
	 */
	protected ValidatorImpl() {
		super();
	}

	/**
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return WorkBenchCorePackage.Literals.VALIDATOR;
	}

	/**
	 * @generated
	 */
	@Override
	public String getClassName() {
		return className;
	}

	/**
	 * @generated
	 */
	@Override
	public void setClassName(String newClassName) {
		String oldClassName = className;
		className = newClassName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.VALIDATOR__CLASS_NAME, oldClassName, className));
	}

	/**
	 * @generated
	 */
	@Override
	public EList<String> getParameters() {
		if (parameters == null) {
			parameters = new EDataTypeUniqueEList<String>(String.class, this, WorkBenchCorePackage.VALIDATOR__PARAMETERS);
		}
		return parameters;
	}

	/**
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case WorkBenchCorePackage.VALIDATOR__CLASS_NAME:
			return getClassName();
		case WorkBenchCorePackage.VALIDATOR__PARAMETERS:
			return getParameters();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case WorkBenchCorePackage.VALIDATOR__CLASS_NAME:
			setClassName((String) newValue);
			return;
		case WorkBenchCorePackage.VALIDATOR__PARAMETERS:
			getParameters().clear();
			getParameters().addAll((Collection<? extends String>) newValue);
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
		case WorkBenchCorePackage.VALIDATOR__CLASS_NAME:
			setClassName(CLASS_NAME_EDEFAULT);
			return;
		case WorkBenchCorePackage.VALIDATOR__PARAMETERS:
			getParameters().clear();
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
		case WorkBenchCorePackage.VALIDATOR__CLASS_NAME:
			return CLASS_NAME_EDEFAULT == null ? className != null : !CLASS_NAME_EDEFAULT.equals(className);
		case WorkBenchCorePackage.VALIDATOR__PARAMETERS:
			return parameters != null && !parameters.isEmpty();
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
		result.append(" (className: ");
		result.append(className);
		result.append(", parameters: ");
		result.append(parameters);
		result.append(')');
		return result.toString();
	}

} //ValidatorImpl
