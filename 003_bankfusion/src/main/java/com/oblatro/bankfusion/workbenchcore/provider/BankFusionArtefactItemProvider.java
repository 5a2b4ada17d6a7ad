package com.oblatro.bankfusion.workbenchcore.provider;

import com.oblatro.bankfusion.common.constant.CommonConstants;
import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;
import com.oblatro.bankfusion.workbenchcore.impl.BankFusionArtefactImpl;
import com.fennomex.bankfusion.bpdesigner.BpdesignerPlugin;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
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
 * This is the item provider adapter for a {@link com.oblatro.bankfusion.workbenchcore.BankFusionArtefact} object.
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public class BankFusionArtefactItemProvider
	extends ItemProviderAdapter
	implements
		IEditingDomainItemProvider,
		IStructuredItemContentProvider,
		ITreeItemContentProvider,
		IItemLabelProvider,
		IItemPropertySource {

	private boolean isPropertySettable = true;
	
	/**
	 * This constructs an instance from a factory and a notifier.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public BankFusionArtefactItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

			addArtefactIdPropertyDescriptor(object);
			addNamePropertyDescriptor(object);
			addDescriptionPropertyDescriptor(object);
			addVersionIdPropertyDescriptor(object);
			addNamespacePropertyDescriptor(object);
			addAccessModifierPropertyDescriptor(object);
			addDeprecatedPropertyDescriptor(object);
			addDeprecationCommentsPropertyDescriptor(object);
		}
		return itemPropertyDescriptors;
	}

	public boolean getPropertySettableValue(){
		return isPropertySettable;
	}

	protected void setPropertySettableValue(Object object) {
		if (BpdesignerPlugin.isArtefactScopeEnabled() && object instanceof BankFusionArtefactImpl){
			BankFusionArtefact bankFusionArtefact = (BankFusionArtefactImpl)object;
			if ((!bankFusionArtefact.getNamespace().equals(BpdesignerPlugin.getCurrentNameSpace())) && 
					( CommonConstants.ACCESS_MODIFIER_PUBLIC.equals(
							bankFusionArtefact.getAccessModifier() ) || CommonConstants.ACCESS_MODIFIER_PROTECTED.equals(
	        				bankFusionArtefact.getAccessModifier()))){
    			isPropertySettable = false;
    		}
		}
	}

	/**
	 * This adds a property descriptor for the Artefact Id feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addArtefactIdPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_BankFusionArtefact_artefactId_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_BankFusionArtefact_artefactId_feature", "_UI_BankFusionArtefact_type"),
					 WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__ARTEFACT_ID,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated  NOT
	 */
	protected void addNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_BankFusionArtefact_name_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_BankFusionArtefact_name_feature", "_UI_BankFusionArtefact_type"),
					 WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__NAME,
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
					 getString("_UI_BankFusionArtefact_description_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_BankFusionArtefact_description_feature", "_UI_BankFusionArtefact_type"),
					 WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__DESCRIPTION,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Version Id feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addVersionIdPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_BankFusionArtefact_versionId_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_BankFusionArtefact_versionId_feature", "_UI_BankFusionArtefact_type"),
					 WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__VERSION_ID,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Namespace feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addNamespacePropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_BankFusionArtefact_namespace_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_BankFusionArtefact_namespace_feature", "_UI_BankFusionArtefact_type"),
					 WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__NAMESPACE,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Access Modifier feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addAccessModifierPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_BankFusionArtefact_accessModifier_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_BankFusionArtefact_accessModifier_feature", "_UI_BankFusionArtefact_type"),
					 WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__ACCESS_MODIFIER,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Deprecated feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDeprecatedPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_BankFusionArtefact_deprecated_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_BankFusionArtefact_deprecated_feature", "_UI_BankFusionArtefact_type"),
					 WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__DEPRECATED,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This adds a property descriptor for the Deprecation Comments feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDeprecationCommentsPropertyDescriptor(Object object) {
		itemPropertyDescriptors
			.add
				(createItemPropertyDescriptor
					(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
					 getResourceLocator(),
					 getString("_UI_BankFusionArtefact_deprecationComments_feature"),
					 getString("_UI_PropertyDescriptor_description", "_UI_BankFusionArtefact_deprecationComments_feature", "_UI_BankFusionArtefact_type"),
					 WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__DEPRECATION_COMMENTS,
					 true,
					 false,
					 false,
					 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
					 null,
					 null));
	}

	/**
	 * This returns BankFusionArtefact.gif.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object getImage(Object object) {
		return overlayImage(object, getResourceLocator().getImage("full/obj16/BankFusionArtefact"));  //$NON-NLS-1$
	}

	/**
	 * This returns the label text for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String getText(Object object) {
		String label = ((BankFusionArtefact)object).getName();
		return label == null || label.length() == 0 ?
			getString("_UI_BankFusionArtefact_type") :
			getString("_UI_BankFusionArtefact_type") + " " + label;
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

		switch (notification.getFeatureID(BankFusionArtefact.class)) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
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
