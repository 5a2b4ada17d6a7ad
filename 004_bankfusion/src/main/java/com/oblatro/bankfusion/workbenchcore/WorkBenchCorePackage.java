/*
 * Describes a model package built on EMF (Eclipse Modeling Framework): ten model classes, each
 * with an integer classifier ID, a run of integer feature IDs and a feature count, plus accessors
 * that return the matching EClass, EAttribute and EReference metaobjects. The single package
 * object in eINSTANCE is built by WorkBenchCorePackageImpl.init() while this interface is
 * initialised. The nested Literals interface calls every accessor on that object and keeps the
 * results as constants, so reading any literal forces package initialisation first. Callers can
 * name a model element either by class-plus-int ID or by a Literals metaobject.
 */
package com.oblatro.bankfusion.workbenchcore;

import com.oblatro.bankfusion.workbenchcore.impl.WorkBenchCorePackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * Extends EPackage, so the package object also answers the standard EMF package queries; the name,
 * namespace URI and prefix below are the values it is identified by.
 */
public interface WorkBenchCorePackage extends EPackage {
	String eNAME = "workbenchcore";

	/**
	 * Namespace URI for the model; EMF's global EPackage registry and serialized resources match
	 * packages by this string, so changing it stops files that recorded the old value from
	 * resolving to this package.
	 */
	String eNS_URI = "http://www.oblatro.com/bankfusion/artefact";

	/**
	 * Short prefix paired with the namespace URI when model objects are written out as XML.
	 */
	String eNS_PREFIX = "bf_artefact";

	/**
	 * Evaluated once, during initialisation of this interface; if init() throws, Java reports it
	 * as an ExceptionInInitializerError on first use of this interface or of Literals.
	 */
	WorkBenchCorePackage eINSTANCE = WorkBenchCorePackageImpl.init();

	/**
	 * Classifier IDs run densely from 0 to 9 in declaration order; EMF treats a classifier ID as
	 * the class's index in the package's classifier list, so these numbers must stay contiguous
	 * and in that order.
	 */
	int BANK_FUSION_ARTEFACT = 0;

	/**
	 * Feature IDs are numbered per class from zero and serve as indexes for
	 * EClass.getEStructuralFeature(int); BANK_FUSION_ARTEFACT__NAME = 1 therefore names the
	 * class's second feature.
	 */
	int BANK_FUSION_ARTEFACT__ARTEFACT_ID = 0;

	int BANK_FUSION_ARTEFACT__NAME = 1;

	int BANK_FUSION_ARTEFACT__DESCRIPTION = 2;

	int BANK_FUSION_ARTEFACT__VERSION_ID = 3;

	int BANK_FUSION_ARTEFACT__NAMESPACE = 4;

	int BANK_FUSION_ARTEFACT__ACCESS_MODIFIER = 5;

	int BANK_FUSION_ARTEFACT__DEPRECATED = 6;

	int BANK_FUSION_ARTEFACT__DEPRECATION_COMMENTS = 7;

	/**
	 * A feature count is the highest feature ID plus one: IDs 0 to 7 give 8.
	 */
	int BANK_FUSION_ARTEFACT_FEATURE_COUNT = 8;

	/**
	 * Tag has 34 features, IDs 0 to 33; the same block reappears with identical numbers and names
	 * under COMPLEX_TAG and VECTOR_TAG.
	 */
	int TAG = 1;

	int TAG__NAME = 0;

	int TAG__PUBLISHED_TYPE = 1;

	int TAG__BASE_ATTRIBUTE = 2;

	int TAG__DESCRIPTION = 3;

	int TAG__DISPLAY_NAME = 4;

	int TAG__VALUE = 5;

	int TAG__DEFAULT_VALUE = 6;

	int TAG__DATA_TYPE = 7;

	int TAG__DELETABLE = 8;

	int TAG__VISIBLE = 9;

	int TAG__CUSTOMISABLE = 10;

	int TAG__UPDATABLE = 11;

	int TAG__LOOKUP_KEY = 12;

	int TAG__PRESERVED_NAME = 13;

	int TAG__TARGET_NAMESPACE = 14;

	int TAG__TAG_TYPE = 15;

	int TAG__UI_DISPLAY_TYPE = 16;

	int TAG__CLIENT_VALIDATORS = 17;

	int TAG__SERVER_VALIDATORS = 18;

	int TAG__STEP_ID = 19;

	int TAG__HIDDEN = 20;

	int TAG__READ_ONLY = 21;

	int TAG__CUSTOM_ADDITION = 22;

	int TAG__FILE_MODIFIED_LOCALLY = 23;

	int TAG__PERMIT_UNDEFINED = 24;

	int TAG__USER_DEFINED_TAG = 25;

	int TAG__DB_COLUMN_NAME = 26;

	int TAG__TABLE_ALIAS_NAME = 27;

	int TAG__COLUMN_ALIAS_NAME = 28;

	int TAG__OPTIONAL = 29;

	int TAG__ANONYMOUS = 30;

	int TAG__IS_COMPOSITE = 31;

	int TAG__IS_PRIMARY = 32;

	int TAG__UDF_ENABLED_ATTR_UNIQUE_KEY = 33;

	/**
	 * One past TAG__UDF_ENABLED_ATTR_UNIQUE_KEY (33); COMPLEX_TAG and VECTOR_TAG begin their extra
	 * features at exactly this number.
	 */
	int TAG_FEATURE_COUNT = 34;

	/**
	 * Each small class restarts its IDs at zero, so VALIDATOR__PARAMETERS and TAG__PUBLISHED_TYPE
	 * both equal 1 but name unrelated features; an ID means nothing without its class.
	 */
	int VALIDATOR = 2;

	int VALIDATOR__CLASS_NAME = 0;

	int VALIDATOR__PARAMETERS = 1;

	int VALIDATOR_FEATURE_COUNT = 2;

	/**
	 * Three features, IDs 0 to 2, so its count is 3.
	 */
	int TAG_VALUE_OBJECT = 3;

	int TAG_VALUE_OBJECT__CLASS_TYPE = 0;

	int TAG_VALUE_OBJECT__VALUE = 1;

	int TAG_VALUE_OBJECT__OBJECT_VALUE = 2;

	int TAG_VALUE_OBJECT_FEATURE_COUNT = 3;

	/**
	 * IDs 0 to 33 repeat Tag's numbering feature for feature, so the same index reaches the
	 * same-named feature in either class; COMPLEX_TAG's own four features follow at 34 to 37.
	 */
	int COMPLEX_TAG = 4;

	int COMPLEX_TAG__NAME = 0;

	int COMPLEX_TAG__PUBLISHED_TYPE = 1;

	int COMPLEX_TAG__BASE_ATTRIBUTE = 2;

	int COMPLEX_TAG__DESCRIPTION = 3;

	int COMPLEX_TAG__DISPLAY_NAME = 4;

	int COMPLEX_TAG__VALUE = 5;

	int COMPLEX_TAG__DEFAULT_VALUE = 6;

	int COMPLEX_TAG__DATA_TYPE = 7;

	int COMPLEX_TAG__DELETABLE = 8;

	int COMPLEX_TAG__VISIBLE = 9;

	int COMPLEX_TAG__CUSTOMISABLE = 10;

	int COMPLEX_TAG__UPDATABLE = 11;

	int COMPLEX_TAG__LOOKUP_KEY = 12;

	int COMPLEX_TAG__PRESERVED_NAME = 13;

	int COMPLEX_TAG__TARGET_NAMESPACE = 14;

	int COMPLEX_TAG__TAG_TYPE = 15;

	int COMPLEX_TAG__UI_DISPLAY_TYPE = 16;

	int COMPLEX_TAG__CLIENT_VALIDATORS = 17;

	int COMPLEX_TAG__SERVER_VALIDATORS = 18;

	int COMPLEX_TAG__STEP_ID = 19;

	int COMPLEX_TAG__HIDDEN = 20;

	int COMPLEX_TAG__READ_ONLY = 21;

	int COMPLEX_TAG__CUSTOM_ADDITION = 22;

	int COMPLEX_TAG__FILE_MODIFIED_LOCALLY = 23;

	int COMPLEX_TAG__PERMIT_UNDEFINED = 24;

	int COMPLEX_TAG__USER_DEFINED_TAG = 25;

	int COMPLEX_TAG__DB_COLUMN_NAME = 26;

	int COMPLEX_TAG__TABLE_ALIAS_NAME = 27;

	int COMPLEX_TAG__COLUMN_ALIAS_NAME = 28;

	int COMPLEX_TAG__OPTIONAL = 29;

	int COMPLEX_TAG__ANONYMOUS = 30;

	int COMPLEX_TAG__IS_COMPOSITE = 31;

	int COMPLEX_TAG__IS_PRIMARY = 32;

	int COMPLEX_TAG__UDF_ENABLED_ATTR_UNIQUE_KEY = 33;

	/**
	 * First ID past the shared block; the COMPLEX_TAG-specific accessors declared below cover
	 * exactly 34 to 37.
	 */
	int COMPLEX_TAG__GENERATED_CLASS_NAME = 34;

	int COMPLEX_TAG__PARENT_GENERATED_CLASS_NAME = 35;

	int COMPLEX_TAG__ANY_TYPE_MAP_INFO = 36;

	int COMPLEX_TAG__BO_ID = 37;

	/**
	 * 38 = 34 shared features + 4 own features.
	 */
	int COMPLEX_TAG_FEATURE_COUNT = 38;

	/**
	 * Again starts with the 34 shared Tag IDs before adding features of its own.
	 */
	int VECTOR_TAG = 5;

	int VECTOR_TAG__NAME = 0;

	int VECTOR_TAG__PUBLISHED_TYPE = 1;

	int VECTOR_TAG__BASE_ATTRIBUTE = 2;

	int VECTOR_TAG__DESCRIPTION = 3;

	int VECTOR_TAG__DISPLAY_NAME = 4;

	int VECTOR_TAG__VALUE = 5;

	int VECTOR_TAG__DEFAULT_VALUE = 6;

	int VECTOR_TAG__DATA_TYPE = 7;

	int VECTOR_TAG__DELETABLE = 8;

	int VECTOR_TAG__VISIBLE = 9;

	int VECTOR_TAG__CUSTOMISABLE = 10;

	int VECTOR_TAG__UPDATABLE = 11;

	int VECTOR_TAG__LOOKUP_KEY = 12;

	int VECTOR_TAG__PRESERVED_NAME = 13;

	int VECTOR_TAG__TARGET_NAMESPACE = 14;

	int VECTOR_TAG__TAG_TYPE = 15;

	int VECTOR_TAG__UI_DISPLAY_TYPE = 16;

	int VECTOR_TAG__CLIENT_VALIDATORS = 17;

	int VECTOR_TAG__SERVER_VALIDATORS = 18;

	int VECTOR_TAG__STEP_ID = 19;

	int VECTOR_TAG__HIDDEN = 20;

	int VECTOR_TAG__READ_ONLY = 21;

	int VECTOR_TAG__CUSTOM_ADDITION = 22;

	int VECTOR_TAG__FILE_MODIFIED_LOCALLY = 23;

	int VECTOR_TAG__PERMIT_UNDEFINED = 24;

	int VECTOR_TAG__USER_DEFINED_TAG = 25;

	int VECTOR_TAG__DB_COLUMN_NAME = 26;

	int VECTOR_TAG__TABLE_ALIAS_NAME = 27;

	int VECTOR_TAG__COLUMN_ALIAS_NAME = 28;

	int VECTOR_TAG__OPTIONAL = 29;

	int VECTOR_TAG__ANONYMOUS = 30;

	int VECTOR_TAG__IS_COMPOSITE = 31;

	int VECTOR_TAG__IS_PRIMARY = 32;

	int VECTOR_TAG__UDF_ENABLED_ATTR_UNIQUE_KEY = 33;

	/**
	 * Own features start at 34 as in COMPLEX_TAG, so both classes use 36 for ANY_TYPE_MAP_INFO
	 * while 34 and 35 mean different things; never compare these IDs across classes.
	 */
	int VECTOR_TAG__CHILD_TAGS = 34;

	int VECTOR_TAG__HIDDEN_VECTOR = 35;

	int VECTOR_TAG__ANY_TYPE_MAP_INFO = 36;

	/**
	 * 37 = 34 shared features + 3 own features.
	 */
	int VECTOR_TAG_FEATURE_COUNT = 37;

	/**
	 * A key at 0 and a value at 1; getDefaultValueHolder_Value returns an EReference, so the value
	 * is another model object rather than a plain datum.
	 */
	int DEFAULT_VALUE_HOLDER = 6;

	int DEFAULT_VALUE_HOLDER__KEY = 0;

	int DEFAULT_VALUE_HOLDER__VALUE = 1;

	int DEFAULT_VALUE_HOLDER_FEATURE_COUNT = 2;

	/**
	 * Both features here are EAttributes according to the accessors below, so a key pairs with a
	 * plain permit-undefined value.
	 */
	int TAG_PROPERTIES = 7;

	int TAG_PROPERTIES__KEY = 0;

	int TAG_PROPERTIES__PERMIT_UNDEFINED = 1;

	int TAG_PROPERTIES_FEATURE_COUNT = 2;

	/**
	 * Like the neighbouring pair classes, two features numbered 0 and 1, giving a count of 2.
	 */
	int BO_MAP_INFORMATION = 8;

	int BO_MAP_INFORMATION__ANY_TYPE_NAME = 0;

	int BO_MAP_INFORMATION__VALUE = 1;

	int BO_MAP_INFORMATION_FEATURE_COUNT = 2;

	/**
	 * Highest classifier ID; with dense numbering, a class added after it would take 10.
	 */
	int BO_TAG_MAPPING = 9;

	int BO_TAG_MAPPING__TAG_TYPE = 0;

	int BO_TAG_MAPPING__TAG_VALUES = 1;

	/**
	 * The last feature count; the int constants end here and the metaobject accessors begin.
	 */
	int BO_TAG_MAPPING_FEATURE_COUNT = 2;

	/**
	 * Each accessor returns the metaobject for the class or feature its name spells; EAttribute
	 * results describe plain-valued features, EReference results describe features holding other
	 * model objects.
	 */
	EClass getBankFusionArtefact();

	EAttribute getBankFusionArtefact_ArtefactId();

	EAttribute getBankFusionArtefact_Name();

	EAttribute getBankFusionArtefact_Description();

	EAttribute getBankFusionArtefact_VersionId();

	EAttribute getBankFusionArtefact_Namespace();

	EAttribute getBankFusionArtefact_AccessModifier();

	EAttribute getBankFusionArtefact_Deprecated();

	EAttribute getBankFusionArtefact_DeprecationComments();

	EClass getTag();

	EAttribute getTag_Name();

	EAttribute getTag_PublishedType();

	EAttribute getTag_BaseAttribute();

	EAttribute getTag_Description();

	EAttribute getTag_DisplayName();

	/**
	 * Value and DefaultValue are EReferences, so a Tag holds these as model objects, unlike the
	 * EAttribute features around them.
	 */
	EReference getTag_Value();

	EReference getTag_DefaultValue();

	EAttribute getTag_DataType();

	EAttribute getTag_Deletable();

	EAttribute getTag_Visible();

	EAttribute getTag_Customisable();

	EAttribute getTag_Updatable();

	EAttribute getTag_LookupKey();

	EAttribute getTag_PreservedName();

	EAttribute getTag_TargetNamespace();

	EAttribute getTag_TagType();

	EAttribute getTag_UiDisplayType();

	/**
	 * Both validator lists are references too, holding model objects rather than plain values.
	 */
	EReference getTag_ClientValidators();

	EReference getTag_ServerValidators();

	EAttribute getTag_StepId();

	EAttribute getTag_Hidden();

	EAttribute getTag_ReadOnly();

	EAttribute getTag_CustomAddition();

	EAttribute getTag_FileModifiedLocally();

	EAttribute getTag_PermitUndefined();

	EAttribute getTag_UserDefinedTag();

	EAttribute getTag_DbColumnName();

	EAttribute getTag_TableAliasName();

	EAttribute getTag_ColumnAliasName();

	EAttribute getTag_Optional();

	EAttribute getTag_Anonymous();

	EAttribute getTag_IsComposite();

	EAttribute getTag_IsPrimary();

	EAttribute getTag_UdfEnabledAttrUniqueKey();

	EClass getValidator();

	EAttribute getValidator_ClassName();

	EAttribute getValidator_Parameters();

	EClass getTagValueObject();

	EAttribute getTagValueObject_ClassType();

	EAttribute getTagValueObject_Value();

	EAttribute getTagValueObject_ObjectValue();

	/**
	 * Accessors are declared here only for COMPLEX_TAG's own features 34 to 37; nothing under this
	 * class name covers IDs 0 to 33.
	 */
	EClass getComplexTag();

	EAttribute getComplexTag_GeneratedClassName();

	EAttribute getComplexTag_ParentGeneratedClassName();

	EReference getComplexTag_AnyTypeMapInfo();

	EAttribute getComplexTag_BoId();

	/**
	 * As with COMPLEX_TAG, only the three features from 34 upward get VectorTag accessors; two are
	 * references and HiddenVector is an attribute.
	 */
	EClass getVectorTag();

	EReference getVectorTag_ChildTags();

	EAttribute getVectorTag_HiddenVector();

	EReference getVectorTag_AnyTypeMapInfo();

	/**
	 * Key is an attribute while Value is a reference, matching the feature split noted at the int
	 * IDs.
	 */
	EClass getDefaultValueHolder();

	EAttribute getDefaultValueHolder_Key();

	EReference getDefaultValueHolder_Value();

	EClass getTagProperties();

	EAttribute getTagProperties_Key();

	EAttribute getTagProperties_PermitUndefined();

	EClass getBOMapInformation();

	EAttribute getBOMapInformation_AnyTypeName();

	EAttribute getBOMapInformation_Value();

	EClass getBoTagMapping();

	EAttribute getBoTagMapping_TagType();

	EAttribute getBoTagMapping_TagValues();

	/**
	 * Obtained through the package object, so it is reachable only after eINSTANCE has been built.
	 */
	WorkBenchCoreFactory getWorkBenchCoreFactory();

	/**
	 * Holds the metaobjects as constants named like the int IDs above, so callers can write
	 * Literals.TAG__NAME instead of calling the accessor; each value is fetched once, when
	 * Literals initialises.
	 */
	public interface Literals {
		/**
		 * Every field dereferences eINSTANCE, so initialising Literals first initialises the outer
		 * interface and runs init().
		 */
		EClass BANK_FUSION_ARTEFACT = WorkBenchCorePackage.eINSTANCE
				.getBankFusionArtefact();

		EAttribute BANK_FUSION_ARTEFACT__ARTEFACT_ID = WorkBenchCorePackage.eINSTANCE
				.getBankFusionArtefact_ArtefactId();

		EAttribute BANK_FUSION_ARTEFACT__NAME = WorkBenchCorePackage.eINSTANCE
				.getBankFusionArtefact_Name();

		EAttribute BANK_FUSION_ARTEFACT__DESCRIPTION = WorkBenchCorePackage.eINSTANCE
				.getBankFusionArtefact_Description();

		EAttribute BANK_FUSION_ARTEFACT__VERSION_ID = WorkBenchCorePackage.eINSTANCE
				.getBankFusionArtefact_VersionId();

		EAttribute BANK_FUSION_ARTEFACT__NAMESPACE = WorkBenchCorePackage.eINSTANCE
				.getBankFusionArtefact_Namespace();

		EAttribute BANK_FUSION_ARTEFACT__ACCESS_MODIFIER = WorkBenchCorePackage.eINSTANCE
				.getBankFusionArtefact_AccessModifier();

		EAttribute BANK_FUSION_ARTEFACT__DEPRECATED = WorkBenchCorePackage.eINSTANCE
				.getBankFusionArtefact_Deprecated();

		EAttribute BANK_FUSION_ARTEFACT__DEPRECATION_COMMENTS = WorkBenchCorePackage.eINSTANCE
				.getBankFusionArtefact_DeprecationComments();

		EClass TAG = WorkBenchCorePackage.eINSTANCE.getTag();

		EAttribute TAG__NAME = WorkBenchCorePackage.eINSTANCE.getTag_Name();

		EAttribute TAG__PUBLISHED_TYPE = WorkBenchCorePackage.eINSTANCE
				.getTag_PublishedType();

		EAttribute TAG__BASE_ATTRIBUTE = WorkBenchCorePackage.eINSTANCE
				.getTag_BaseAttribute();

		EAttribute TAG__DESCRIPTION = WorkBenchCorePackage.eINSTANCE
				.getTag_Description();

		EAttribute TAG__DISPLAY_NAME = WorkBenchCorePackage.eINSTANCE
				.getTag_DisplayName();

		/**
		 * Typed as EReference to match getTag_Value's return type, unlike the EAttribute literals
		 * around it.
		 */
		EReference TAG__VALUE = WorkBenchCorePackage.eINSTANCE.getTag_Value();

		EReference TAG__DEFAULT_VALUE = WorkBenchCorePackage.eINSTANCE
				.getTag_DefaultValue();

		EAttribute TAG__DATA_TYPE = WorkBenchCorePackage.eINSTANCE
				.getTag_DataType();

		EAttribute TAG__DELETABLE = WorkBenchCorePackage.eINSTANCE
				.getTag_Deletable();

		EAttribute TAG__VISIBLE = WorkBenchCorePackage.eINSTANCE
				.getTag_Visible();

		EAttribute TAG__CUSTOMISABLE = WorkBenchCorePackage.eINSTANCE
				.getTag_Customisable();

		EAttribute TAG__UPDATABLE = WorkBenchCorePackage.eINSTANCE
				.getTag_Updatable();

		EAttribute TAG__LOOKUP_KEY = WorkBenchCorePackage.eINSTANCE
				.getTag_LookupKey();

		EAttribute TAG__PRESERVED_NAME = WorkBenchCorePackage.eINSTANCE
				.getTag_PreservedName();

		EAttribute TAG__TARGET_NAMESPACE = WorkBenchCorePackage.eINSTANCE
				.getTag_TargetNamespace();

		EAttribute TAG__TAG_TYPE = WorkBenchCorePackage.eINSTANCE.getTag_TagType();

		EAttribute TAG__UI_DISPLAY_TYPE = WorkBenchCorePackage.eINSTANCE
				.getTag_UiDisplayType();

		EReference TAG__CLIENT_VALIDATORS = WorkBenchCorePackage.eINSTANCE
				.getTag_ClientValidators();

		EReference TAG__SERVER_VALIDATORS = WorkBenchCorePackage.eINSTANCE
				.getTag_ServerValidators();

		EAttribute TAG__STEP_ID = WorkBenchCorePackage.eINSTANCE.getTag_StepId();

		EAttribute TAG__HIDDEN = WorkBenchCorePackage.eINSTANCE.getTag_Hidden();

		EAttribute TAG__READ_ONLY = WorkBenchCorePackage.eINSTANCE
				.getTag_ReadOnly();

		EAttribute TAG__CUSTOM_ADDITION = WorkBenchCorePackage.eINSTANCE
				.getTag_CustomAddition();

		EAttribute TAG__FILE_MODIFIED_LOCALLY = WorkBenchCorePackage.eINSTANCE
				.getTag_FileModifiedLocally();

		EAttribute TAG__PERMIT_UNDEFINED = WorkBenchCorePackage.eINSTANCE
				.getTag_PermitUndefined();

		EAttribute TAG__USER_DEFINED_TAG = WorkBenchCorePackage.eINSTANCE
				.getTag_UserDefinedTag();

		EAttribute TAG__DB_COLUMN_NAME = WorkBenchCorePackage.eINSTANCE
				.getTag_DbColumnName();

		EAttribute TAG__TABLE_ALIAS_NAME = WorkBenchCorePackage.eINSTANCE
				.getTag_TableAliasName();

		EAttribute TAG__COLUMN_ALIAS_NAME = WorkBenchCorePackage.eINSTANCE
				.getTag_ColumnAliasName();

		EAttribute TAG__OPTIONAL = WorkBenchCorePackage.eINSTANCE.getTag_Optional();

		EAttribute TAG__ANONYMOUS = WorkBenchCorePackage.eINSTANCE.getTag_Anonymous();

		EAttribute TAG__IS_COMPOSITE = WorkBenchCorePackage.eINSTANCE.getTag_IsComposite();

		EAttribute TAG__IS_PRIMARY = WorkBenchCorePackage.eINSTANCE.getTag_IsPrimary();

		EAttribute TAG__UDF_ENABLED_ATTR_UNIQUE_KEY = WorkBenchCorePackage.eINSTANCE
				.getTag_UdfEnabledAttrUniqueKey();

		EClass VALIDATOR = WorkBenchCorePackage.eINSTANCE.getValidator();

		EAttribute VALIDATOR__CLASS_NAME = WorkBenchCorePackage.eINSTANCE
				.getValidator_ClassName();

		EAttribute VALIDATOR__PARAMETERS = WorkBenchCorePackage.eINSTANCE
				.getValidator_Parameters();

		EClass TAG_VALUE_OBJECT = WorkBenchCorePackage.eINSTANCE
				.getTagValueObject();

		EAttribute TAG_VALUE_OBJECT__CLASS_TYPE = WorkBenchCorePackage.eINSTANCE
				.getTagValueObject_ClassType();

		EAttribute TAG_VALUE_OBJECT__VALUE = WorkBenchCorePackage.eINSTANCE
				.getTagValueObject_Value();

		EAttribute TAG_VALUE_OBJECT__OBJECT_VALUE = WorkBenchCorePackage.eINSTANCE
				.getTagValueObject_ObjectValue();

		/**
		 * No COMPLEX_TAG__NAME or other shared-feature literal is declared; the 34 shared features
		 * have literals only under the TAG__ names.
		 */
		EClass COMPLEX_TAG = WorkBenchCorePackage.eINSTANCE
				.getComplexTag();

		EAttribute COMPLEX_TAG__GENERATED_CLASS_NAME = WorkBenchCorePackage.eINSTANCE
				.getComplexTag_GeneratedClassName();

		EAttribute COMPLEX_TAG__PARENT_GENERATED_CLASS_NAME = WorkBenchCorePackage.eINSTANCE
				.getComplexTag_ParentGeneratedClassName();

		EReference COMPLEX_TAG__ANY_TYPE_MAP_INFO = WorkBenchCorePackage.eINSTANCE
				.getComplexTag_AnyTypeMapInfo();

		EAttribute COMPLEX_TAG__BO_ID = WorkBenchCorePackage.eINSTANCE
				.getComplexTag_BoId();

		/**
		 * Like COMPLEX_TAG, literals cover only the class itself and its features numbered 34 and
		 * above.
		 */
		EClass VECTOR_TAG = WorkBenchCorePackage.eINSTANCE
				.getVectorTag();

		EReference VECTOR_TAG__CHILD_TAGS = WorkBenchCorePackage.eINSTANCE
				.getVectorTag_ChildTags();

		EAttribute VECTOR_TAG__HIDDEN_VECTOR = WorkBenchCorePackage.eINSTANCE
				.getVectorTag_HiddenVector();

		EReference VECTOR_TAG__ANY_TYPE_MAP_INFO = WorkBenchCorePackage.eINSTANCE
				.getVectorTag_AnyTypeMapInfo();

		EClass DEFAULT_VALUE_HOLDER = WorkBenchCorePackage.eINSTANCE
				.getDefaultValueHolder();

		EAttribute DEFAULT_VALUE_HOLDER__KEY = WorkBenchCorePackage.eINSTANCE
				.getDefaultValueHolder_Key();

		EReference DEFAULT_VALUE_HOLDER__VALUE = WorkBenchCorePackage.eINSTANCE
				.getDefaultValueHolder_Value();

		EClass TAG_PROPERTIES = WorkBenchCorePackage.eINSTANCE
				.getTagProperties();

		EAttribute TAG_PROPERTIES__KEY = WorkBenchCorePackage.eINSTANCE
				.getTagProperties_Key();

		EAttribute TAG_PROPERTIES__PERMIT_UNDEFINED = WorkBenchCorePackage.eINSTANCE
				.getTagProperties_PermitUndefined();

		EClass BO_MAP_INFORMATION = WorkBenchCorePackage.eINSTANCE
				.getBOMapInformation();

		EAttribute BO_MAP_INFORMATION__ANY_TYPE_NAME = WorkBenchCorePackage.eINSTANCE
				.getBOMapInformation_AnyTypeName();

		EAttribute BO_MAP_INFORMATION__VALUE = WorkBenchCorePackage.eINSTANCE
				.getBOMapInformation_Value();

		/**
		 * The ten classes each get one EClass literal here, mirroring the ten classifier IDs 0 to
		 * 9.
		 */
		EClass BO_TAG_MAPPING = WorkBenchCorePackage.eINSTANCE.getBoTagMapping();

		EAttribute BO_TAG_MAPPING__TAG_TYPE = WorkBenchCorePackage.eINSTANCE
				.getBoTagMapping_TagType();

		/**
		 * Final literal; all of them read from eINSTANCE, which is fully built before any runs, so
		 * their declaration order carries no dependency.
		 */
		EAttribute BO_TAG_MAPPING__TAG_VALUES = WorkBenchCorePackage.eINSTANCE
				.getBoTagMapping_TagValues();

	}

}
