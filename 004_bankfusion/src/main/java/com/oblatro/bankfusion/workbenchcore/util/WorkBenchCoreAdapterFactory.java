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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage
 * @generated
 */
public class WorkBenchCoreAdapterFactory extends AdapterFactoryImpl {
    /**
     * The cached model package.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected static WorkBenchCorePackage modelPackage;

    /**
     * Creates an instance of the adapter factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public WorkBenchCoreAdapterFactory() {
        if (modelPackage == null) {
            modelPackage = WorkBenchCorePackage.eINSTANCE;
        }
    }

    /**
     * Returns whether this factory is applicable for the type of the object.
     * <!-- begin-user-doc -->
     * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
     * <!-- end-user-doc -->
     * @return whether this factory is applicable for the type of the object.
     * @generated
     */
    @Override
    public boolean isFactoryForType(Object object) {
        if (object == modelPackage) {
            return true;
        }
        if (object instanceof EObject) {
            return ((EObject)object).eClass().getEPackage() == modelPackage;
        }
        return false;
    }

    /**
     * The switch that delegates to the <code>createXXX</code> methods.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected WorkBenchCoreSwitch<Adapter> modelSwitch =
        new WorkBenchCoreSwitch<Adapter>() {
            @Override
            public Adapter caseBankFusionArtefact(BankFusionArtefact object) {
                return createBankFusionArtefactAdapter();
            }
            @Override
            public Adapter caseTag(Tag object) {
                return createTagAdapter();
            }
            @Override
            public Adapter caseValidator(Validator object) {
                return createValidatorAdapter();
            }
            @Override
            public Adapter caseTagValueObject(TagValueObject object) {
                return createTagValueObjectAdapter();
            }
            @Override
            public Adapter caseComplexTag(ComplexTag object) {
                return createComplexTagAdapter();
            }
            @Override
            public Adapter caseVectorTag(VectorTag object) {
                return createVectorTagAdapter();
            }
            @Override
            public Adapter caseDefaultValueHolder(DefaultValueHolder object) {
                return createDefaultValueHolderAdapter();
            }
            @Override
            public Adapter caseTagProperties(TagProperties object) {
                return createTagPropertiesAdapter();
            }
            @Override
            public Adapter caseBOMapInformation(BOMapInformation object) {
                return createBOMapInformationAdapter();
            }
            @Override
            public Adapter caseBoTagMapping(BoTagMapping object) {
                return createBoTagMappingAdapter();
            }
            @Override
            public Adapter defaultCase(EObject object) {
                return createEObjectAdapter();
            }
        };

    /**
     * Creates an adapter for the <code>target</code>.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param target the object to adapt.
     * @return the adapter for the <code>target</code>.
     * @generated
     */
    @Override
    public Adapter createAdapter(Notifier target) {
        return modelSwitch.doSwitch((EObject)target);
    }


    /**
     * Creates a new adapter for an object of class '{@link com.oblatro.bankfusion.workbenchcore.BankFusionArtefact <em>Bank Fusion Artefact</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.oblatro.bankfusion.workbenchcore.BankFusionArtefact
     * @generated
     */
    public Adapter createBankFusionArtefactAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.oblatro.bankfusion.workbenchcore.Tag <em>Tag</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.oblatro.bankfusion.workbenchcore.Tag
     * @generated
     */
    public Adapter createTagAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.oblatro.bankfusion.workbenchcore.Validator <em>Validator</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.oblatro.bankfusion.workbenchcore.Validator
     * @generated
     */
    public Adapter createValidatorAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.oblatro.bankfusion.workbenchcore.TagValueObject <em>Tag Value Object</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.oblatro.bankfusion.workbenchcore.TagValueObject
     * @generated
     */
    public Adapter createTagValueObjectAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.oblatro.bankfusion.workbenchcore.ComplexTag <em>Complex Tag</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.oblatro.bankfusion.workbenchcore.ComplexTag
     * @generated
     */
    public Adapter createComplexTagAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.oblatro.bankfusion.workbenchcore.VectorTag <em>Vector Tag</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.oblatro.bankfusion.workbenchcore.VectorTag
     * @generated
     */
    public Adapter createVectorTagAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.oblatro.bankfusion.workbenchcore.DefaultValueHolder <em>Default Value Holder</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.oblatro.bankfusion.workbenchcore.DefaultValueHolder
     * @generated
     */
    public Adapter createDefaultValueHolderAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.oblatro.bankfusion.workbenchcore.TagProperties <em>Tag Properties</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.oblatro.bankfusion.workbenchcore.TagProperties
     * @generated
     */
    public Adapter createTagPropertiesAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.oblatro.bankfusion.workbenchcore.BOMapInformation <em>BO Map Information</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.oblatro.bankfusion.workbenchcore.BOMapInformation
     * @generated
     */
    public Adapter createBOMapInformationAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.oblatro.bankfusion.workbenchcore.BoTagMapping <em>Bo Tag Mapping</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.oblatro.bankfusion.workbenchcore.BoTagMapping
     * @generated
     */
    public Adapter createBoTagMappingAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for the default case.
     * <!-- begin-user-doc -->
     * This default implementation returns null.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @generated
     */
    public Adapter createEObjectAdapter() {
        return null;
    }

} //WorkBenchCoreAdapterFactory
