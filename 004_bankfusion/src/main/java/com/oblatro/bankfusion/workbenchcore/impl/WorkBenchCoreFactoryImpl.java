package com.oblatro.bankfusion.workbenchcore.impl;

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
import com.oblatro.bankfusion.workbenchcore.WorkBenchCoreFactory;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class WorkBenchCoreFactoryImpl extends EFactoryImpl implements WorkBenchCoreFactory {
    /**
     * Creates the default factory implementation.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public static WorkBenchCoreFactory init() {
        try {
            WorkBenchCoreFactory theWorkBenchCoreFactory = (WorkBenchCoreFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.oblatro.com/bankfusion/artefact"); 
            if (theWorkBenchCoreFactory != null) {
                return theWorkBenchCoreFactory;
            }
        }
        catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new WorkBenchCoreFactoryImpl();
    }

    /**
     * Creates an instance of the factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public WorkBenchCoreFactoryImpl() {
        super();
    }

    @Override
    public EObject create(EClass eClass) {
        switch (eClass.getClassifierID()) {
            case 0: return createBankFusionArtefact();
            case 1: return createTag();
            case 2: return createValidator();
            case 3: return createTagValueObject();
            case 4: return createComplexTag();
            case 5: return createVectorTag();
            case 6: return createDefaultValueHolder();
            case 7: return createTagProperties();
            case 8: return createBOMapInformation();
            case 9: return createBoTagMapping();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    public BankFusionArtefact createBankFusionArtefact() {
        BankFusionArtefactImpl bankFusionArtefact = new BankFusionArtefactImpl();
        return bankFusionArtefact;
    }

    public Tag createTag() {
        TagImpl tag = new TagImpl();
        return tag;
    }

    public Validator createValidator() {
        ValidatorImpl validator = new ValidatorImpl();
        return validator;
    }

    public TagValueObject createTagValueObject() {
        TagValueObjectImpl tagValueObject = new TagValueObjectImpl();
        return tagValueObject;
    }

    public ComplexTag createComplexTag() {
        ComplexTagImpl complexTag = new ComplexTagImpl();
        return complexTag;
    }

    public VectorTag createVectorTag() {
        VectorTagImpl vectorTag = new VectorTagImpl();
        return vectorTag;
    }

    public DefaultValueHolder createDefaultValueHolder() {
        DefaultValueHolderImpl defaultValueHolder = new DefaultValueHolderImpl();
        return defaultValueHolder;
    }

    public TagProperties createTagProperties() {
        TagPropertiesImpl tagProperties = new TagPropertiesImpl();
        return tagProperties;
    }

    public BOMapInformation createBOMapInformation() {
        BOMapInformationImpl boMapInformation = new BOMapInformationImpl();
        return boMapInformation;
    }

    public BoTagMapping createBoTagMapping() {
        BoTagMappingImpl boTagMapping = new BoTagMappingImpl();
        return boTagMapping;
    }

    public WorkBenchCorePackage getWorkBenchCorePackage() {
        return (WorkBenchCorePackage)getEPackage();
    }

    @Deprecated
    public static WorkBenchCorePackage getPackage() {
        return WorkBenchCorePackage.eINSTANCE;
    }

} // WorkBenchCoreFactoryImpl
