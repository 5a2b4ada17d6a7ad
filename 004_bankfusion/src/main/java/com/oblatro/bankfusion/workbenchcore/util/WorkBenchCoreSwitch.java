package com.oblatro.bankfusion.workbenchcore.util;

import com.oblatro.bankfusion.workbenchcore.BOMapInformation;
import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;
import com.oblatro.bankfusion.workbenchcore.BoTagMapping;
import com.oblatro.bankfusion.workbenchcore.ComplexTag;
import com.oblatro.bankfusion.workbenchcore.DefaultValueHolder;
import com.oblatro.bankfusion.workbenchcore.Tag;
import com.oblatro.bankfusion.workbenchcore.TagProperties;
import com.oblatro.bankfusion.workbenchcore.TagValueObject;
import com.oblatro.bankfusion.workbenchcore.Validator;
import com.oblatro.bankfusion.workbenchcore.VectorTag;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage
 * @generated
 */
public class WorkBenchCoreSwitch<T> {
    /**
     * The cached model package
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected static WorkBenchCorePackage modelPackage;

    /**
     * Creates an instance of the switch.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public WorkBenchCoreSwitch() {
        if (modelPackage == null) {
            modelPackage = WorkBenchCorePackage.eINSTANCE;
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    public T doSwitch(EObject theEObject) {
        return doSwitch(theEObject.eClass(), theEObject);
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    protected T doSwitch(EClass theEClass, EObject theEObject) {
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        }
        else {
            List<EClass> eSuperTypes = theEClass.getESuperTypes();
            return
                eSuperTypes.isEmpty() ?
                    defaultCase(theEObject) :
                    doSwitch(eSuperTypes.get(0), theEObject);
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    protected T doSwitch(int classifierID, EObject theEObject) {
        switch (classifierID) {
            case 0: {
                BankFusionArtefact bankFusionArtefact = (BankFusionArtefact)theEObject;
                T result = caseBankFusionArtefact(bankFusionArtefact);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 1: {
                Tag tag = (Tag)theEObject;
                T result = caseTag(tag);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 2: {
                Validator validator = (Validator)theEObject;
                T result = caseValidator(validator);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 3: {
                TagValueObject tagValueObject = (TagValueObject)theEObject;
                T result = caseTagValueObject(tagValueObject);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 4: {
                ComplexTag complexTag = (ComplexTag)theEObject;
                T result = caseComplexTag(complexTag);
                if (result == null) result = caseTag(complexTag);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 5: {
                VectorTag vectorTag = (VectorTag)theEObject;
                T result = caseVectorTag(vectorTag);
                if (result == null) result = caseTag(vectorTag);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 6: {
                DefaultValueHolder defaultValueHolder = (DefaultValueHolder)theEObject;
                T result = caseDefaultValueHolder(defaultValueHolder);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 7: {
                TagProperties tagProperties = (TagProperties)theEObject;
                T result = caseTagProperties(tagProperties);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 8: {
                BOMapInformation boMapInformation = (BOMapInformation)theEObject;
                T result = caseBOMapInformation(boMapInformation);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 9: {
                BoTagMapping boTagMapping = (BoTagMapping)theEObject;
                T result = caseBoTagMapping(boTagMapping);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            default: return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Bank Fusion Artefact</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Bank Fusion Artefact</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBankFusionArtefact(BankFusionArtefact object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Tag</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Tag</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseTag(Tag object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Validator</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Validator</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseValidator(Validator object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Tag Value Object</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Tag Value Object</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseTagValueObject(TagValueObject object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Complex Tag</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Complex Tag</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseComplexTag(ComplexTag object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Vector Tag</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Vector Tag</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseVectorTag(VectorTag object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Default Value Holder</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Default Value Holder</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseDefaultValueHolder(DefaultValueHolder object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Tag Properties</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Tag Properties</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseTagProperties(TagProperties object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>BO Map Information</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>BO Map Information</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBOMapInformation(BOMapInformation object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Bo Tag Mapping</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Bo Tag Mapping</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBoTagMapping(BoTagMapping object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch, but this is the last case anyway.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T defaultCase(EObject object) {
        return null;
    }

} //WorkBenchCoreSwitch
