/*
 * Builds and registers the EMF Ecore metadata for the workbench core model. It defines ten
 * classes: an artefact header, a Tag with 34 features, two Tag subtypes, and holders for values,
 * validators, default values, properties and business-object mappings. The static init() gets one
 * instance and runs createPackageContents() to allocate each EClass and its features by numeric
 * id. It then runs initializePackageContents() to set names, types, defaults, multiplicities and
 * supertypes, and finally freezes the package and registers it under its namespace URI. Every
 * feature getter fetches by position in a class's local feature list, so the getters depend on the
 * creation order in createPackageContents().
 */
package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.BOMapInformation;
import com.oblatro.bankfusion.workbenchcore.BoTagMapping;
import com.oblatro.bankfusion.workbenchcore.DefaultValueHolder;
import com.oblatro.bankfusion.workbenchcore.Tag;
import com.oblatro.bankfusion.workbenchcore.TagProperties;
import com.oblatro.bankfusion.workbenchcore.TagValueObject;
import com.oblatro.bankfusion.workbenchcore.Validator;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCoreFactory;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EGenericType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Extends EPackageImpl, which supplies the createEClass, createEAttribute, initEClass,
 * initEAttribute and initEReference builder calls used below, and implements the
 * WorkBenchCorePackage accessors through the getters in this class.
 */
public class WorkBenchCorePackageImpl extends EPackageImpl implements
        WorkBenchCorePackage {
    /**
     * Each EClass field stays null until createPackageContents() runs, so calling any getter
     * before then throws a NullPointerException.
     */
    private EClass bankFusionArtefactEClass = null;

    private EClass tagEClass = null;

    private EClass validatorEClass = null;

    private EClass tagValueObjectEClass = null;

    private EClass complexTagEClass = null;

    private EClass vectorTagEClass = null;

    private EClass defaultValueHolderEClass = null;

    private EClass tagPropertiesEClass = null;

    private EClass boMapInformationEClass = null;

    /**
     * Created last with classifier id 9, after the nine classes that use ids 0 through 8.
     */
    private EClass boTagMappingEClass = null;    

    /**
     * Private, so init() is the only way to obtain an instance. Passing the factory singleton to
     * EPackageImpl is what makes getEFactoryInstance(), and therefore getWorkBenchCoreFactory(),
     * return it.
     */
    private WorkBenchCorePackageImpl() 
    {
        super("http://www.oblatro.com/bankfusion/artefact", WorkBenchCoreFactory.eINSTANCE);
    }

    /**
     * Static flag: once it is true, every later init() call skips building and only reads the
     * global registry.
     */
    private static boolean isInited = false;


    /**
     * Returns the package for this namespace. Only the first call builds and registers it; later
     * calls look it up in EPackage.Registry.
     */
    public static WorkBenchCorePackage init() {
        if (isInited) {
            // The registry entry is cast without a check, so this relies on the entry stored at
            // the end of the first call still being there.
            return (WorkBenchCorePackage) EPackage.Registry.INSTANCE
                    .getEPackage("http://www.oblatro.com/bankfusion/artefact");
        }

        // Reuses an instance of this class that is already registered under the namespace URI. If
        // the registry is empty or holds some other object for that key, a new package is
        // constructed instead.
        WorkBenchCorePackageImpl theWorkBenchCorePackage = (WorkBenchCorePackageImpl) (EPackage.Registry.INSTANCE
                .get("http://www.oblatro.com/bankfusion/artefact") instanceof WorkBenchCorePackageImpl ? EPackage.Registry.INSTANCE
                .get("http://www.oblatro.com/bankfusion/artefact")
                : new WorkBenchCorePackageImpl());

        // The flag is set before the contents are built, so an init() call made while building is
        // under way takes the early-return branch instead of constructing a second package.
        isInited = true;

        // Order matters: initializePackageContents() dereferences the EClass fields that
        // createPackageContents() assigns, so swapping these two calls would throw a
        // NullPointerException. freeze() comes last, once the metadata is complete.
        theWorkBenchCorePackage.createPackageContents();
        theWorkBenchCorePackage.initializePackageContents();
        theWorkBenchCorePackage.freeze();

        // Replaces whatever the registry held under this URI, so later lookups, including the
        // early return above, get this fully built instance.
        EPackage.Registry.INSTANCE.put("http://www.oblatro.com/bankfusion/artefact", theWorkBenchCorePackage);
        return theWorkBenchCorePackage;
    }

    public EClass getBankFusionArtefact() {
        return bankFusionArtefactEClass;
    }

    /**
     * Index 0 matches createEAttribute(bankFusionArtefactEClass, 0). Reordering the create calls
     * would silently make this getter return a different feature.
     */
    public EAttribute getBankFusionArtefact_ArtefactId() {
        return (EAttribute) bankFusionArtefactEClass.getEStructuralFeatures()
                .get(0);
    }

    public EAttribute getBankFusionArtefact_Name() {
        return (EAttribute) bankFusionArtefactEClass.getEStructuralFeatures()
                .get(1);
    }

    public EAttribute getBankFusionArtefact_Description() {
        return (EAttribute) bankFusionArtefactEClass.getEStructuralFeatures()
                .get(2);
    }

    public EAttribute getBankFusionArtefact_VersionId() {
        return (EAttribute) bankFusionArtefactEClass.getEStructuralFeatures()
                .get(3);
    }

    public EAttribute getBankFusionArtefact_Namespace() {
        return (EAttribute) bankFusionArtefactEClass.getEStructuralFeatures()
                .get(4);
    }

    public EAttribute getBankFusionArtefact_AccessModifier() {
        return (EAttribute) bankFusionArtefactEClass.getEStructuralFeatures()
                .get(5);
    }

    public EAttribute getBankFusionArtefact_Deprecated() {
        return (EAttribute) bankFusionArtefactEClass.getEStructuralFeatures()
                .get(6);
    }

    /**
     * Index 7 is the last of the eight BankFusionArtefact features created in
     * createPackageContents().
     */
    public EAttribute getBankFusionArtefact_DeprecationComments() {
        return (EAttribute) bankFusionArtefactEClass.getEStructuralFeatures()
                .get(7);
    }

    public EClass getTag() {
        return tagEClass;
    }

    /**
     * Tag getters index the list of features declared on Tag itself, in the order 0 to 33 in which
     * createPackageContents() appends them.
     */
    public EAttribute getTag_Name() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(0);
    }

    public EAttribute getTag_PublishedType() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(1);
    }

    public EAttribute getTag_BaseAttribute() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(2);
    }

    public EAttribute getTag_Description() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(3);
    }

    public EAttribute getTag_DisplayName() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(4);
    }

    /**
     * Index 5 was created with createEReference, so the cast is to EReference. If the create call
     * changed kind, this cast would throw ClassCastException; the same holds for indexes 6, 17 and
     * 18.
     */
    public EReference getTag_Value() {
        return (EReference) tagEClass.getEStructuralFeatures().get(5);
    }

    public EReference getTag_DefaultValue() {
        return (EReference) tagEClass.getEStructuralFeatures().get(6);
    }

    public EAttribute getTag_DataType() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(7);
    }

    public EAttribute getTag_Deletable() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(8);
    }

    public EAttribute getTag_Visible() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(9);
    }

    public EAttribute getTag_Customisable() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(10);
    }

    public EAttribute getTag_Updatable() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(11);
    }

    public EAttribute getTag_LookupKey() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(12);
    }

    public EAttribute getTag_PreservedName() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(13);
    }

    public EAttribute getTag_TargetNamespace() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(14);
    }

    public EAttribute getTag_TagType() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(15);
    }

    public EAttribute getTag_UiDisplayType() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(16);
    }

    /**
     * Feature 17 is a many-valued, non-containment reference to Validator objects; see
     * initializePackageContents() for its flags.
     */
    public EReference getTag_ClientValidators() {
        return (EReference) tagEClass.getEStructuralFeatures().get(17);
    }

    public EReference getTag_ServerValidators() {
        return (EReference) tagEClass.getEStructuralFeatures().get(18);
    }

    public EAttribute getTag_StepId() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(19);
    }

    public EAttribute getTag_Hidden() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(20);
    }

    public EAttribute getTag_ReadOnly() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(21);
    }

    public EAttribute getTag_CustomAddition() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(22);
    }

    public EAttribute getTag_FileModifiedLocally() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(23);
    }

    public EAttribute getTag_PermitUndefined() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(24);
    }

    public EAttribute getTag_UserDefinedTag() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(25);
    }

    public EAttribute getTag_DbColumnName() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(26);
    }

    public EAttribute getTag_TableAliasName() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(27);
    }

    public EAttribute getTag_ColumnAliasName() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(28);
    }

    public EAttribute getTag_Optional() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(29);
    }

    public EAttribute getTag_Anonymous() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(30);
    }

    public EAttribute getTag_IsComposite() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(31);
    }

    public EAttribute getTag_IsPrimary() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(32);
    }

    /**
     * Index 33 is the last Tag feature. That is why the ComplexTag and VectorTag feature ids start
     * at 34.
     */
    public EAttribute getTag_UdfEnabledAttrUniqueKey() {
        return (EAttribute) tagEClass.getEStructuralFeatures().get(33);
    }

    public EClass getValidator() {
        return validatorEClass;
    }

    public EAttribute getValidator_ClassName() {
        return (EAttribute) validatorEClass.getEStructuralFeatures().get(0);
    }

    public EAttribute getValidator_Parameters() {
        return (EAttribute) validatorEClass.getEStructuralFeatures().get(1);
    }

    public EClass getTagValueObject() {
        return tagValueObjectEClass;
    }

    public EAttribute getTagValueObject_ClassType() {
        return (EAttribute) tagValueObjectEClass.getEStructuralFeatures()
                .get(0);
    }

    public EAttribute getTagValueObject_Value() {
        return (EAttribute) tagValueObjectEClass.getEStructuralFeatures()
                .get(1);
    }

    public EAttribute getTagValueObject_ObjectValue() {
        return (EAttribute) tagValueObjectEClass.getEStructuralFeatures()
                .get(2);
    }

    public EClass getComplexTag() {
        return complexTagEClass;
    }

    /**
     * Returns local index 0 even though this feature's id is 34, because getEStructuralFeatures()
     * holds only the features declared on ComplexTag, not those inherited from Tag. For example,
     * boId has id 37 and local index 3.
     */
    public EAttribute getComplexTag_GeneratedClassName() {
        return (EAttribute) complexTagEClass.getEStructuralFeatures().get(0);
    }

    public EAttribute getComplexTag_ParentGeneratedClassName() {
        return (EAttribute) complexTagEClass.getEStructuralFeatures().get(1);
    }

    public EReference getComplexTag_AnyTypeMapInfo() {
        return (EReference) complexTagEClass.getEStructuralFeatures().get(2);
    }

    public EAttribute getComplexTag_BoId() {
        return (EAttribute) complexTagEClass.getEStructuralFeatures().get(3);
    }

    public EClass getVectorTag() {
        return vectorTagEClass;
    }

    /**
     * Local index 0 corresponds to feature id 34, the first VectorTag feature after the 34
     * inherited from Tag.
     */
    public EReference getVectorTag_ChildTags() {
        return (EReference) vectorTagEClass.getEStructuralFeatures().get(0);
    }

    public EAttribute getVectorTag_HiddenVector() {
        return (EAttribute) vectorTagEClass.getEStructuralFeatures().get(1);
    }

    /**
     * A separate feature from ComplexTag's anyTypeMapInfo even though both carry the same name;
     * each is declared on its own class.
     */
    public EReference getVectorTag_AnyTypeMapInfo() {
        return (EReference) vectorTagEClass.getEStructuralFeatures().get(2);
    }

    public EClass getDefaultValueHolder() {
        return defaultValueHolderEClass;
    }

    /**
     * The key attribute sits at index 0 and the contained value reference at index 1, matching the
     * create calls for classifier 6.
     */
    public EAttribute getDefaultValueHolder_Key() {
        return (EAttribute) defaultValueHolderEClass.getEStructuralFeatures()
                .get(0);
    }

    public EReference getDefaultValueHolder_Value() {
        return (EReference) defaultValueHolderEClass.getEStructuralFeatures()
                .get(1);
    }

    public EClass getTagProperties() {
        return tagPropertiesEClass;
    }

    public EAttribute getTagProperties_Key() {
        return (EAttribute) tagPropertiesEClass.getEStructuralFeatures()
                .get(0);
    }

    public EAttribute getTagProperties_PermitUndefined() {
        return (EAttribute) tagPropertiesEClass.getEStructuralFeatures().get(1);
    }

    public EClass getBOMapInformation() {
        return boMapInformationEClass;
    }

    public EAttribute getBOMapInformation_AnyTypeName() {
        return (EAttribute) boMapInformationEClass.getEStructuralFeatures().get(
                0);
    }

    public EAttribute getBOMapInformation_Value() {
        return (EAttribute) boMapInformationEClass.getEStructuralFeatures().get(
                1);
    }

    public EClass getBoTagMapping() {
        return boTagMappingEClass;
    }

    public EAttribute getBoTagMapping_TagType() {
        return (EAttribute) boTagMappingEClass.getEStructuralFeatures().get(0);
    }   
    
    /**
     * Index 1 is the many-valued TagValues attribute created second for classifier 9.
     */
    public EAttribute getBoTagMapping_TagValues() {
        return (EAttribute) boTagMappingEClass.getEStructuralFeatures().get(
                1);
    }

    /**
     * The cast holds because the constructor passed the WorkBenchCoreFactory singleton to
     * EPackageImpl.
     */
    public WorkBenchCoreFactory getWorkBenchCoreFactory() {
        return (WorkBenchCoreFactory) getEFactoryInstance();
    }

    /**
     * Per-instance guard, so repeated calls to createPackageContents() on the same package do
     * nothing after the first.
     */
    private boolean isCreated = false;

    /**
     * Allocates each EClass with its classifier id and appends its features with their feature
     * ids. Types and names are left for initializePackageContents(), and the position of each call
     * fixes the list index the getters use.
     */
    public void createPackageContents() {
        if (isCreated)
            return;
        isCreated = true;

        // Classifier id 0. Its eight attributes get ids 0 to 7 in list order.
        bankFusionArtefactEClass = createEClass(0);
        createEAttribute(bankFusionArtefactEClass, 0);
        createEAttribute(bankFusionArtefactEClass, 1);
        createEAttribute(bankFusionArtefactEClass, 2);
        createEAttribute(bankFusionArtefactEClass, 3);
        createEAttribute(bankFusionArtefactEClass, 4);
        createEAttribute(bankFusionArtefactEClass, 5);
        createEAttribute(bankFusionArtefactEClass, 6);
        createEAttribute(bankFusionArtefactEClass, 7);

        // Tag gets 34 features. The createEReference calls at ids 5, 6, 17 and 18 must stay
        // references, because the getters cast those indexes to EReference.
        tagEClass = createEClass(1);
        createEAttribute(tagEClass, 0);
        createEAttribute(tagEClass, 1);
        createEAttribute(tagEClass, 2);
        createEAttribute(tagEClass, 3);
        createEAttribute(tagEClass, 4);
        createEReference(tagEClass, 5);
        createEReference(tagEClass, 6);
        createEAttribute(tagEClass, 7);
        createEAttribute(tagEClass, 8);
        createEAttribute(tagEClass, 9);
        createEAttribute(tagEClass, 10);
        createEAttribute(tagEClass, 11);
        createEAttribute(tagEClass, 12);
        createEAttribute(tagEClass, 13);
        createEAttribute(tagEClass, 14);
        createEAttribute(tagEClass, 15);
        createEAttribute(tagEClass, 16);
        createEReference(tagEClass, 17);
        createEReference(tagEClass, 18);
        createEAttribute(tagEClass, 19);
        createEAttribute(tagEClass, 20);
        createEAttribute(tagEClass, 21);
        createEAttribute(tagEClass, 22);
        createEAttribute(tagEClass, 23);
        createEAttribute(tagEClass, 24);
        createEAttribute(tagEClass, 25);
        createEAttribute(tagEClass, 26);
        createEAttribute(tagEClass, 27);
        createEAttribute(tagEClass, 28);
        createEAttribute(tagEClass, 29);
        createEAttribute(tagEClass, 30);
        createEAttribute(tagEClass, 31);
        createEAttribute(tagEClass, 32);
        createEAttribute(tagEClass, 33);

        // Validator carries two attributes, className and parameters, in that order.
        validatorEClass = createEClass(2);
        createEAttribute(validatorEClass, 0);
        createEAttribute(validatorEClass, 1);

        // TagValueObject has three attributes. Its classType attribute is typed as a generic Java
        // class in initializePackageContents().
        tagValueObjectEClass = createEClass(3);
        createEAttribute(tagValueObjectEClass, 0);
        createEAttribute(tagValueObjectEClass, 1);
        createEAttribute(tagValueObjectEClass, 2);

        // Feature ids of Tag subclasses continue after the 34 inherited Tag features
        complexTagEClass = createEClass(4);
        createEAttribute(complexTagEClass, 34);
        createEAttribute(complexTagEClass, 35);
        createEReference(complexTagEClass, 36);
        createEAttribute(complexTagEClass, 37);

        // VectorTag has references at ids 34 and 36 and an attribute at 35, matching the casts in
        // its getters.
        vectorTagEClass = createEClass(5);
        createEReference(vectorTagEClass, 34);
        createEAttribute(vectorTagEClass, 35);
        createEReference(vectorTagEClass, 36);

        // DefaultValueHolder pairs a key attribute with a reference to a TagValueObject.
        defaultValueHolderEClass = createEClass(6);
        createEAttribute(defaultValueHolderEClass, 0);
        createEReference(defaultValueHolderEClass, 1);

        // TagProperties has two attributes, key and permitUndefined.
        tagPropertiesEClass = createEClass(7);
        createEAttribute(tagPropertiesEClass, 0);
        createEAttribute(tagPropertiesEClass, 1);

        // BOMapInformation holds two string attributes, anyTypeName and value.
        boMapInformationEClass = createEClass(8);
        createEAttribute(boMapInformationEClass, 0);
        createEAttribute(boMapInformationEClass, 1);
        
        // BoTagMapping's two attributes get ids 0 and 1.
        boTagMappingEClass = createEClass(9);
        createEAttribute(boTagMappingEClass, 0);
        createEAttribute(boTagMappingEClass, 1);
    }

    /**
     * Per-instance guard that makes initializePackageContents() run its body only once.
     */
    private boolean isInitialized = false;

    /**
     * Precondition: createPackageContents() must have run first. Every initEClass and
     * initEAttribute call here goes through the EClass fields and getters it populates.
     */
    public void initializePackageContents() {
        if (isInitialized)
            return;
        isInitialized = true;

        setName("workbenchcore");
        // The prefix is what EMF uses as the XML namespace prefix when model instances are
        // serialized.
        setNsPrefix("bf_artefact");
        setNsURI("http://www.oblatro.com/bankfusion/artefact");

        // Adding Tag as a supertype gives both subtypes all 34 Tag features. ComplexTag therefore
        // ends up with 34 + 4 = 38 features in total, and VectorTag with 34 + 3 = 37.
        complexTagEClass.getESuperTypes().add(this.getTag());
        vectorTagEClass.getESuperTypes().add(this.getTag());

        // The three flags after the name mark the class as concrete, not an interface, and backed
        // by the given Java instance class.
        initEClass(bankFusionArtefactEClass,
                com.oblatro.bankfusion.workbenchcore.BankFusionArtefact.class,
                "BankFusionArtefact", false, false, true);
        // After the feature come its type, name, default literal, lower and upper bounds, and
        // container class. The eight booleans then follow in EMF's order: transient, volatile,
        // changeable, unsettable, ID, unique, derived, ordered. artefactId is changeable and is
        // not an ID attribute.
        initEAttribute(getBankFusionArtefact_ArtefactId(), ecorePackage
                .getEString(), "artefactId", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.BankFusionArtefact.class,
                false, false, true, false, false, true, false, true);
        // name, description and versionId differ from the other artefact attributes only in
        // passing false for the unique flag.
        initEAttribute(getBankFusionArtefact_Name(), ecorePackage.getEString(),
                "name", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.BankFusionArtefact.class,
                false, false, true, false, false, false, false, true);
        initEAttribute(getBankFusionArtefact_Description(), ecorePackage
                .getEString(), "description", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.BankFusionArtefact.class,
                false, false, true, false, false, false, false, true);
        initEAttribute(getBankFusionArtefact_VersionId(), ecorePackage
                .getEString(), "versionId", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.BankFusionArtefact.class,
                false, false, true, false, false, false, false, true);
        // The default literal is the empty string, so the model's declared default for namespace
        // is an empty string rather than null.
        initEAttribute(getBankFusionArtefact_Namespace(), ecorePackage
                .getEString(), "namespace", "", 0, 1,
                com.oblatro.bankfusion.workbenchcore.BankFusionArtefact.class,
                false, false, true, false, false, true, false, true);
        // Declares "private" as the default literal for accessModifier.
        initEAttribute(getBankFusionArtefact_AccessModifier(), ecorePackage
                .getEString(), "accessModifier", "private", 0, 1,
                com.oblatro.bankfusion.workbenchcore.BankFusionArtefact.class,
                false, false, true, false, false, true, false, true);
        // Typed as EBooleanObject, so the value is a Boolean wrapper whose default literal is
        // "false". Tag's flags, by contrast, use the primitive EBoolean.
        initEAttribute(getBankFusionArtefact_Deprecated(), ecorePackage
                .getEBooleanObject(), "deprecated", "false", 0, 1,
                com.oblatro.bankfusion.workbenchcore.BankFusionArtefact.class,
                false, false, true, false, false, true, false, true);
        initEAttribute(getBankFusionArtefact_DeprecationComments(),
                ecorePackage.getEString(), "deprecationComments", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.BankFusionArtefact.class,
                false, false, true, false, false, true, false, true);

        // Tag is concrete, so plain Tag instances can exist alongside the ComplexTag and VectorTag
        // subtypes.
        initEClass(tagEClass, Tag.class, "Tag", false, false, true);
        initEAttribute(getTag_Name(), ecorePackage.getEString(), "name", null,
                0, 1, Tag.class, false, false, true, false, false, true, false,
                true);
        initEAttribute(getTag_PublishedType(), ecorePackage.getEString(),
                "publishedType", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_BaseAttribute(), ecorePackage.getEString(),
                "baseAttribute", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_Description(), ecorePackage.getEString(),
                "description", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_DisplayName(), ecorePackage.getEString(),
                "displayName", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        // A single-valued containment reference, with resolveProxies false: a Tag owns at most one
        // TagValueObject. Under EMF containment rules, setting it on another container moves it
        // there.
        initEReference(getTag_Value(), this.getTagValueObject(), null, "value",
                null, 0, 1, Tag.class, false, false, true, true, false, false,
                true, false, true);
        // Also a containment reference, so one TagValueObject cannot be both the value and the
        // defaultValue of a Tag at the same time; it can have only one container.
        initEReference(getTag_DefaultValue(), this.getTagValueObject(), null,
                "defaultValue", null, 0, 1, Tag.class, false, false, true,
                true, false, false, true, false, true);
        initEAttribute(getTag_DataType(), ecorePackage.getEString(), "dataType",
                null, 0, 1, Tag.class, false, false, true, false, false, true,
                false, true);
        // A primitive EBoolean with no default literal, so the declared default is the primitive
        // false.
        initEAttribute(getTag_Deletable(), ecorePackage.getEBoolean(),
                "deletable", null, 0, 1, Tag.class, false, false, true, false,
                false, true, false, true);
        initEAttribute(getTag_Visible(), ecorePackage.getEBoolean(), "visible",
                null, 0, 1, Tag.class, false, false, true, false, false, true,
                false, true);
        initEAttribute(getTag_Customisable(), ecorePackage.getEBoolean(),
                "customisable", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_Updatable(), ecorePackage.getEBoolean(),
                "updatable", null, 0, 1, Tag.class, false, false, true, false,
                false, true, false, true);
        initEAttribute(getTag_LookupKey(), ecorePackage.getEString(),
                "lookupKey", null, 0, 1, Tag.class, false, false, true, false,
                false, true, false, true);
        initEAttribute(getTag_PreservedName(), ecorePackage.getEString(),
                "preservedName", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_TargetNamespace(), ecorePackage.getEString(),
                "targetNamespace", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_TagType(), ecorePackage.getEString(), "tagType",
                null, 0, 1, Tag.class, false, false, true, false, false, true,
                false, true);
        initEAttribute(getTag_UiDisplayType(), ecorePackage.getEString(),
                "uiDisplayType", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        // An upper bound of -1 makes the list unbounded. Containment is false and proxy resolution
        // is true, so a Tag refers to Validator objects held elsewhere instead of owning them.
        initEReference(getTag_ClientValidators(), this.getValidator(), null,
                "clientValidators", null, 0, -1, Tag.class, false, false, true,
                false, true, false, true, false, true);
        // Configured exactly like clientValidators, as a separate list of shared, non-owned
        // Validator references.
        initEReference(getTag_ServerValidators(), this.getValidator(), null,
                "serverValidators", null, 0, -1, Tag.class, false, false, true,
                false, true, false, true, false, true);
        initEAttribute(getTag_StepId(), ecorePackage.getEString(), "stepId",
                null, 0, 1, Tag.class, false, false, true, false, false, true,
                false, true);
        initEAttribute(getTag_Hidden(), ecorePackage.getEBoolean(), "hidden",
                null, 0, 1, Tag.class, false, false, true, false, false, true,
                false, true);
        initEAttribute(getTag_ReadOnly(), ecorePackage.getEBoolean(),
                "readOnly", null, 0, 1, Tag.class, false, false, true, false,
                false, true, false, true);
        initEAttribute(getTag_CustomAddition(), ecorePackage.getEBoolean(),
                "customAddition", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_FileModifiedLocally(), ecorePackage
                .getEBoolean(), "fileModifiedLocally", null, 0, 1, Tag.class,
                false, false, true, false, false, true, false, true);
        initEAttribute(getTag_PermitUndefined(), ecorePackage.getEBoolean(),
                "permitUndefined", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);

        initEAttribute(getTag_UserDefinedTag(), ecorePackage.getEBoolean(),
                "userDefinedTag", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_DbColumnName(), ecorePackage.getEString(),
                "dbColumnName", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_TableAliasName(), ecorePackage.getEString(),
                "tableAliasName", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_ColumnAliasName(), ecorePackage.getEString(),
                "columnAliasName", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_Optional(), ecorePackage.getEBoolean(),
                "optional", null, 0, 1, Tag.class, false, false, true, false,
                false, true, false, true);

        
        initEAttribute(getTag_Anonymous(), ecorePackage.getEBoolean(),
                "anonymous", null, 0, 1, Tag.class, false, false, true, false,
                false, true, false, true);
        initEAttribute(getTag_IsComposite(), ecorePackage.getEBoolean(),
                "isComposite", null, 0, 1, Tag.class, false, false, true,
                false, false, true, false, true);
        initEAttribute(getTag_IsPrimary(), ecorePackage.getEBoolean(),
                "isPrimary", null, 0, 1, Tag.class, false, false, true, false,
                false, true, false, true);
        // The only many-valued Tag attribute, because its upper bound is -1; every other Tag
        // attribute is single-valued.
        initEAttribute(getTag_UdfEnabledAttrUniqueKey(), ecorePackage
                .getEString(), "udfEnabledAttrUniqueKey", null, 0, -1,
                Tag.class, false, false, true, false, false, true, false, true);

        initEClass(validatorEClass, Validator.class, "Validator", false, false,
                true);
        initEAttribute(getValidator_ClassName(), ecorePackage.getEString(),
                "className", null, 0, 1, Validator.class, false, false, true,
                false, false, true, false, true);
        // A many-valued string list that declares an empty-string default literal.
        initEAttribute(getValidator_Parameters(), ecorePackage.getEString(),
                "parameters", "", 0, -1, Validator.class, false, false, true,
                false, false, true, false, true);

        initEClass(tagValueObjectEClass,
                TagValueObject.class, "TagValueObject", false, false, true);
        // A generic type on EJavaClass with an argument that has neither classifier nor type
        // parameter, which Ecore treats as a wildcard. classType is therefore typed as Class<?>.
        EGenericType g1 = createEGenericType(ecorePackage.getEJavaClass());
        EGenericType g2 = createEGenericType();
        g1.getETypeArguments().add(g2);
        initEAttribute(getTagValueObject_ClassType(), g1, "classType",
                null, 0, 1, TagValueObject.class,
                false, false, true, false, false, true, false,
                true);
        initEAttribute(getTagValueObject_Value(), ecorePackage
                .getEString(), "value", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.TagValueObject.class, false,
                false, true, false, false, true, false, true);
        // EJavaObject lets objectValue hold any Java object, alongside the string form kept in
        // value.
        initEAttribute(getTagValueObject_ObjectValue(), ecorePackage
                .getEJavaObject(), "objectValue", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.TagValueObject.class, false,
                false, true, false, false, true, false, true);

        initEClass(complexTagEClass,
                com.oblatro.bankfusion.workbenchcore.ComplexTag.class,
                "ComplexTag", false, false, true);
        initEAttribute(getComplexTag_GeneratedClassName(), ecorePackage
                .getEString(), "generatedClassName", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.ComplexTag.class, false,
                false, true, false, false, true, false, true);
        initEAttribute(getComplexTag_ParentGeneratedClassName(), ecorePackage
                .getEString(), "parentGeneratedClassName", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.ComplexTag.class, false,
                false, true, false, false, true, false, true);
        // A many-valued containment list, so each BOMapInformation entry belongs to exactly one
        // ComplexTag.
        initEReference(getComplexTag_AnyTypeMapInfo(), this
                .getBOMapInformation(), null, "anyTypeMapInfo", null, 0, -1,
                com.oblatro.bankfusion.workbenchcore.ComplexTag.class, false,
                false, true, true, false, false, true, false, true);
        initEAttribute(getComplexTag_BoId(), ecorePackage.getEString(), "boId",
                null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.ComplexTag.class, false,
                false, true, false, false, true, false, true);

        initEClass(vectorTagEClass,
                com.oblatro.bankfusion.workbenchcore.VectorTag.class,
                "VectorTag", false, false, true);
        // A containment list typed as Tag, so it accepts ComplexTag and VectorTag children and
        // lets vector tags nest. Each child has exactly one parent.
        initEReference(getVectorTag_ChildTags(), this.getTag(), null,
                "childTags", null, 0, -1,
                com.oblatro.bankfusion.workbenchcore.VectorTag.class, false,
                false, true, true, false, false, true, false, true);
        initEAttribute(getVectorTag_HiddenVector(), ecorePackage
                .getEBoolean(), "hiddenVector", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.VectorTag.class, false,
                false, true, false, false, true, false, true);
        // Like ComplexTag's anyTypeMapInfo, a many-valued containment of BOMapInformation entries.
        initEReference(getVectorTag_AnyTypeMapInfo(), this
                .getBOMapInformation(), null, "anyTypeMapInfo", null, 0, -1,
                com.oblatro.bankfusion.workbenchcore.VectorTag.class, false,
                false, true, true, false, false, true, false, true);

        initEClass(defaultValueHolderEClass,
                DefaultValueHolder.class, "DefaultValueHolder",
                false, false, true);
        initEAttribute(getDefaultValueHolder_Key(), ecorePackage
                .getEString(), "key", null, 0, 1,
                DefaultValueHolder.class, false, false,
                true, false, false, true, false,
                true);
        // Contains its TagValueObject, so a value placed here is removed from any Tag that
        // previously contained it.
        initEReference(getDefaultValueHolder_Value(), this
                .getTagValueObject(), null, "value", null, 0, 1,
                DefaultValueHolder.class, false,
                false, true, true, false, false, true, false, true);

        initEClass(tagPropertiesEClass, TagProperties.class,
                "TagProperties", false, false, true);
        initEAttribute(getTagProperties_Key(), ecorePackage.getEString(),
                "key", null, 0, 1,
                com.oblatro.bankfusion.workbenchcore.TagProperties.class, false,
                false, true, false, false, true, false, true);
        // A primitive boolean flag, like Tag's permitUndefined, but declared on TagProperties as a
        // separate feature.
        initEAttribute(getTagProperties_PermitUndefined(), ecorePackage
                .getEBoolean(), "permitUndefined", null, 0, 1,
                TagProperties.class, false, false, true,
                false, false, true, false, true);

        // A concrete class whose instances are held in the anyTypeMapInfo lists of ComplexTag and
        // VectorTag.
        initEClass(boMapInformationEClass, BOMapInformation.class,
                "BOMapInformation", false, false, true);
        initEAttribute(getBOMapInformation_AnyTypeName(), ecorePackage
                .getEString(), "anyTypeName", null, 0, 1, BOMapInformation.class,
                false, false, true, false, false, true, false,
                true);
        initEAttribute(getBOMapInformation_Value(), ecorePackage
                .getEString(), "value", null, 0, 1, BOMapInformation.class,
                false, false, true, false, false, true, false,
                true);
       
        initEClass(boTagMappingEClass, BoTagMapping.class,
				"BoTagMapping", false, false, true);
		// Registered under the capitalised name TagType, so name-based lookups and serialized
		// names must use that exact spelling.
		initEAttribute(getBoTagMapping_TagType(), ecorePackage.getEString(),
				"TagType", null, 0, 1, BoTagMapping.class, false, false, true,
				false, false, true, false, true);
		// Many-valued (upper bound -1) and registered under the capitalised name TagValues.
		initEAttribute(getBoTagMapping_TagValues(), ecorePackage.getEString(),
				"TagValues", null, 0, -1, BoTagMapping.class, false, false, true,
				false, false, true, false, true);

        // EPackageImpl.createResource places the package in a resource with this URI, so
        // references to its classifiers can be serialized.
        createResource("http://www.oblatro.com/bankfusion/artefact");
    }  
    
}
