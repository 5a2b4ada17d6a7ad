package com.oblatro.bankfusion.workbenchcore;

import com.oblatro.bankfusion.workbenchcore.impl.WorkBenchCoreFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc --> The <b>Factory</b> for the model. It provides a
 * create method for each non-abstract class of the model. <!-- end-user-doc -->
 * @see com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage
 * @generated
 */
public interface WorkBenchCoreFactory extends EFactory {

    /**
     * The singleton instance of the factory.
     * @generated
     */
    WorkBenchCoreFactory eINSTANCE = WorkBenchCoreFactoryImpl.init();

    /**
     * Returns a new object of class '<em>Bank Fusion Artefact</em>'.
     *
     * @return a new object of class '<em>Bank Fusion Artefact</em>'.
     * @generated
     */
    BankFusionArtefact createBankFusionArtefact();

    /**
     * Returns a new object of class '<em>Tag</em>'.
     *
     * @return a new object of class '<em>Tag</em>'.
     * @generated
     */
    Tag createTag();

    /**
     * Returns a new object of class '<em>Validator</em>'.
     *
     * @return a new object of class '<em>Validator</em>'.
     * @generated
     */
    Validator createValidator();

    /**
     * Returns a new object of class '<em>Tag Value Object</em>'.
     * @return a new object of class '<em>Tag Value Object</em>'.
     * @generated
     */
    TagValueObject createTagValueObject();

    /**
     * Returns a new object of class '<em>Complex Tag</em>'.
     * @return a new object of class '<em>Complex Tag</em>'.
     * @generated
     */
    ComplexTag createComplexTag();

    /**
     * Returns a new object of class '<em>Vector Tag</em>'.
     * @return a new object of class '<em>Vector Tag</em>'.
     * @generated
     */
    VectorTag createVectorTag();

    /**
     * Returns a new object of class '<em>Default Value Holder</em>'.
     * @return a new object of class '<em>Default Value Holder</em>'.
     * @generated
     */
    DefaultValueHolder createDefaultValueHolder();

    /**
     * Returns a new object of class '<em>Tag Properties</em>'.
     * @return a new object of class '<em>Tag Properties</em>'.
     * @generated
     */
    TagProperties createTagProperties();

    /**
     * Returns a new object of class '<em>BO Map Information</em>'.
     * @return a new object of class '<em>BO Map Information</em>'.
     * @generated
     */
    BOMapInformation createBOMapInformation();

    /**
     * Returns a new object of class '<em>Bo Tag Mapping</em>'.
     * @return a new object of class '<em>Bo Tag Mapping</em>'.
     * @generated
     */
    BoTagMapping createBoTagMapping();

    /**
     * Returns the package supported by this factory.
     *
     * @return the package supported by this factory.
     * @generated
     */
    WorkBenchCorePackage getWorkBenchCorePackage();
}
