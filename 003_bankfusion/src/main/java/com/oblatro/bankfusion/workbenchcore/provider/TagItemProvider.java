package com.oblatro.bankfusion.workbenchcore.provider;

import com.oblatro.bankfusion.workbenchcore.Tag;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCoreFactory;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * This is the item provider adapter for a {@link com.oblatro.bankfusion.workbenchcore.Tag} object.
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public class TagItemProvider
	extends ItemProviderAdapter
	implements
		IEditingDomainItemProvider,
		IStructuredItemContentProvider,
		ITreeItemContentProvider,
		IItemLabelProvider,
		IItemPropertySource {
	/**
	 * This constructs an instance from a factory and a notifier.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public TagItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

			addNamePropertyDescriptor(object);
			addPublishedTypePropertyDescriptor(object);
			addBaseAttributePropertyDescriptor(object);
			addDescriptionPropertyDescriptor(object);
			addDisplayNamePropertyDescriptor(object);
			addDataTypePropertyDescriptor(object);
			addDeletablePropertyDescriptor(object);
			addVisiblePropertyDescriptor(object);
			addCustomisablePropertyDescriptor(object);
			addUpdatablePropertyDescriptor(object);
			addLookupKeyPropertyDescriptor(object);
			addPreservedNamePropertyDescriptor(object);
			addTargetNamespacePropertyDescriptor(object);
			addTagTypePropertyDescriptor(object);
			addUiDisplayTypePropertyDescriptor(object);
			addClientValidatorsPropertyDescriptor(object);
			addServerValidatorsPropertyDescriptor(object);
			addStepIdPropertyDescriptor(object);
			addHiddenPropertyDescriptor(object);
			addReadOnlyPropertyDescriptor(object);
			addCustomAdditionPropertyDescriptor(object);
			addFileModifiedLocallyPropertyDescriptor(object);
			addPermitUndefinedPropertyDescriptor(object);
			addUserDefinedTagPropertyDescriptor(object);
			addDbColumnNamePropertyDescriptor(object);
			addTableAliasNamePropertyDescriptor(object);
			addColumnAliasNamePropertyDescriptor(object);
			addOptionalPropertyDescriptor(object);
			addAnonymousPropertyDescriptor(object);
			addIsCompositePropertyDescriptor(object);
			addIsPrimaryPropertyDescriptor(object);
			addUdfEnabledAttrUniqueKeyPropertyDescriptor(object);
		}
		return itemPropertyDescriptors;
	}

	/**
	 * This adds a property descriptor for the Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_name_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_name_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__NAME,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Published Type feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addPublishedTypePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_publishedType_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_publishedType_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__PUBLISHED_TYPE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Base Attribute feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addBaseAttributePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_baseAttribute_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_baseAttribute_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__BASE_ATTRIBUTE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Description feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDescriptionPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_description_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_description_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__DESCRIPTION,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Display Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDisplayNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_displayName_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_displayName_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__DISPLAY_NAME,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Data Type feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDataTypePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_dataType_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_dataType_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__DATA_TYPE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Deletable feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDeletablePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_deletable_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_deletable_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__DELETABLE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Visible feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addVisiblePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_visible_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_visible_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__VISIBLE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Customisable feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addCustomisablePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_customisable_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_customisable_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__CUSTOMISABLE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Updatable feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addUpdatablePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_updatable_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_updatable_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__UPDATABLE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Lookup Key feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addLookupKeyPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_lookupKey_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_lookupKey_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__LOOKUP_KEY,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Preserved Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addPreservedNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_preservedName_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_preservedName_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__PRESERVED_NAME,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Target Namespace feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addTargetNamespacePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_targetNamespace_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_targetNamespace_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__TARGET_NAMESPACE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Tag Type feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addTagTypePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_tagType_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_tagType_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__TAG_TYPE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Ui Display Type feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addUiDisplayTypePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_uiDisplayType_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_uiDisplayType_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__UI_DISPLAY_TYPE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Client Validators feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addClientValidatorsPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_clientValidators_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_clientValidators_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__CLIENT_VALIDATORS,
					 true,
					 false,
					 true,
					 null,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Server Validators feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addServerValidatorsPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_serverValidators_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_serverValidators_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__SERVER_VALIDATORS,
					 true,
					 false,
					 true,
					 null,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Step Id feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addStepIdPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_stepId_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_stepId_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__STEP_ID,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Hidden feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addHiddenPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_hidden_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_hidden_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__HIDDEN,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Read Only feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addReadOnlyPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_readOnly_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_readOnly_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__READ_ONLY,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Custom Addition feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addCustomAdditionPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_customAddition_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_customAddition_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__CUSTOM_ADDITION,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the File Modified Locally feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addFileModifiedLocallyPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_fileModifiedLocally_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_fileModifiedLocally_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__FILE_MODIFIED_LOCALLY,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Permit Undefined feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addPermitUndefinedPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_permitUndefined_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_permitUndefined_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__PERMIT_UNDEFINED,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the User Defined Tag feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addUserDefinedTagPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_userDefinedTag_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_userDefinedTag_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__USER_DEFINED_TAG,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Db Column Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDbColumnNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_dbColumnName_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_dbColumnName_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__DB_COLUMN_NAME,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Table Alias Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addTableAliasNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_tableAliasName_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_tableAliasName_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__TABLE_ALIAS_NAME,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Column Alias Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addColumnAliasNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_columnAliasName_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_columnAliasName_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__COLUMN_ALIAS_NAME,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Optional feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addOptionalPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_optional_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_optional_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__OPTIONAL,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Anonymous feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addAnonymousPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_anonymous_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_anonymous_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__ANONYMOUS,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Is Composite feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addIsCompositePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_isComposite_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_isComposite_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__IS_COMPOSITE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Is Primary feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addIsPrimaryPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_isPrimary_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_isPrimary_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__IS_PRIMARY,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Udf Enabled Attr Unique Key feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addUdfEnabledAttrUniqueKeyPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_Tag_udfEnabledAttrUniqueKey_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_Tag_udfEnabledAttrUniqueKey_feature", "_UI_Tag_type"),
					 WorkBenchCorePackage.Literals.TAG__UDF_ENABLED_ATTR_UNIQUE_KEY,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This specifies how to implement {@link #getChildren} and is used to deduce an appropriate feature for an
	 * {@link org.eclipse.emf.edit.command.AddCommand}, {@link org.eclipse.emf.edit.command.RemoveCommand} or
	 * {@link org.eclipse.emf.edit.command.MoveCommand} in {@link #createCommand}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		if (childrenFeatures == null) {
			super.getChildrenFeatures(object);
			childrenFeatures.add(WorkBenchCorePackage.Literals.TAG__VALUE);
			childrenFeatures.add(WorkBenchCorePackage.Literals.TAG__DEFAULT_VALUE);
		}
		return childrenFeatures;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		// Check the type of the specified child object and return the proper feature to use for
		// adding (see {@link AddCommand}) it as a child.

		return super.getChildFeature(object, child);
	}

	/**
	 * This returns Tag.gif.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object getImage(Object object) {
		return overlayImage(object, getResourceLocator().getImage("full/obj16/Tag")); //$NON-NLS-1$
	}

	/**
	 * This returns the label text for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String getText(Object object) {
		String label = ((Tag)object).getName();
		return label == null || label.length() == 0 ?
			getString("_UI_Tag_type") :
			getString("_UI_Tag_type") + " " + label;
	}

	/**
	 * This handles model notifications by calling {@link #updateChildren} to update any cached
	 * children and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void notifyChanged(Notification notification) {
		updateChildren(notification);

		switch (notification.getFeatureID(Tag.class)) {
			case WorkBenchCorePackage.TAG__NAME:
			case WorkBenchCorePackage.TAG__PUBLISHED_TYPE:
			case WorkBenchCorePackage.TAG__BASE_ATTRIBUTE:
			case WorkBenchCorePackage.TAG__DESCRIPTION:
			case WorkBenchCorePackage.TAG__DISPLAY_NAME:
			case WorkBenchCorePackage.TAG__DATA_TYPE:
			case WorkBenchCorePackage.TAG__DELETABLE:
			case WorkBenchCorePackage.TAG__VISIBLE:
			case WorkBenchCorePackage.TAG__CUSTOMISABLE:
			case WorkBenchCorePackage.TAG__UPDATABLE:
			case WorkBenchCorePackage.TAG__LOOKUP_KEY:
			case WorkBenchCorePackage.TAG__PRESERVED_NAME:
			case WorkBenchCorePackage.TAG__TARGET_NAMESPACE:
			case WorkBenchCorePackage.TAG__TAG_TYPE:
			case WorkBenchCorePackage.TAG__UI_DISPLAY_TYPE:
			case WorkBenchCorePackage.TAG__STEP_ID:
			case WorkBenchCorePackage.TAG__HIDDEN:
			case WorkBenchCorePackage.TAG__READ_ONLY:
			case WorkBenchCorePackage.TAG__CUSTOM_ADDITION:
			case WorkBenchCorePackage.TAG__FILE_MODIFIED_LOCALLY:
			case WorkBenchCorePackage.TAG__PERMIT_UNDEFINED:
			case WorkBenchCorePackage.TAG__USER_DEFINED_TAG:
			case WorkBenchCorePackage.TAG__DB_COLUMN_NAME:
			case WorkBenchCorePackage.TAG__TABLE_ALIAS_NAME:
			case WorkBenchCorePackage.TAG__COLUMN_ALIAS_NAME:
			case WorkBenchCorePackage.TAG__OPTIONAL:
			case WorkBenchCorePackage.TAG__ANONYMOUS:
			case WorkBenchCorePackage.TAG__IS_COMPOSITE:
			case WorkBenchCorePackage.TAG__IS_PRIMARY:
			case WorkBenchCorePackage.TAG__UDF_ENABLED_ATTR_UNIQUE_KEY:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
				return;
			case WorkBenchCorePackage.TAG__VALUE:
			case WorkBenchCorePackage.TAG__DEFAULT_VALUE:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
		}
		super.notifyChanged(notification);
	}

	/**
	 * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children
	 * that can be created under this object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		super.collectNewChildDescriptors(newChildDescriptors, object);

		newChildDescriptors.add
			(createChildParameter
				(WorkBenchCorePackage.Literals.TAG__VALUE,
				 WorkBenchCoreFactory.eINSTANCE.createTagValueObject()));

		newChildDescriptors.add
			(createChildParameter
				(WorkBenchCorePackage.Literals.TAG__DEFAULT_VALUE,
				 WorkBenchCoreFactory.eINSTANCE.createTagValueObject()));
	}

	/**
	 * Return the resource locator for this item provider's resources.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public ResourceLocator getResourceLocator() {
		return BankFusionArtefactEditPlugin.INSTANCE;
	}

}
