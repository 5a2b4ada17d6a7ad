package com.oblatro.bankfusion.workbenchcore.impl;

import com.oblatro.bankfusion.workbenchcore.Tag;
import com.oblatro.bankfusion.workbenchcore.TagValueObject;
import com.oblatro.bankfusion.workbenchcore.Validator;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Tag</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getPublishedType <em>Published Type</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getBaseAttribute <em>Base Attribute</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getDescription <em>Description</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getDisplayName <em>Display Name</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getValue <em>Value</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getDefaultValue <em>Default Value</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getDataType <em>Data Type</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isDeletable <em>Deletable</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isVisible <em>Visible</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isCustomisable <em>Customisable</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isUpdatable <em>Updatable</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getLookupKey <em>Lookup Key</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getPreservedName <em>Preserved Name</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getTargetNamespace <em>Target Namespace</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getTagType <em>Tag Type</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getUiDisplayType <em>Ui Display Type</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getClientValidators <em>Client Validators</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getServerValidators <em>Server Validators</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getStepId <em>Step Id</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isHidden <em>Hidden</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isReadOnly <em>Read Only</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isCustomAddition <em>Custom Addition</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isFileModifiedLocally <em>File Modified Locally</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isPermitUndefined <em>Permit Undefined</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isUserDefinedTag <em>User Defined Tag</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getDbColumnName <em>Db Column Name</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getTableAliasName <em>Table Alias Name</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getColumnAliasName <em>Column Alias Name</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isOptional <em>Optional</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isAnonymous <em>Anonymous</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isIsComposite <em>Is Composite</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#isIsPrimary <em>Is Primary</em>}</li>
 *   <li>{@link com.oblatro.bankfusion.workbenchcore.impl.TagImpl#getUdfEnabledAttrUniqueKey <em>Udf Enabled Attr Unique Key</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class TagImpl extends EObjectImpl implements Tag {
    /**
     * The default value of the '{@link #getName() <em>Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getName()
     * @generated
     * @ordered
     */
    protected static final String NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getName()
     * @generated
     * @ordered
     */
    protected String name = NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getPublishedType() <em>Published Type</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getPublishedType()
     * @generated
     * @ordered
     */
    protected static final String PUBLISHED_TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getPublishedType() <em>Published Type</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getPublishedType()
     * @generated
     * @ordered
     */
    protected String publishedType = PUBLISHED_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #getBaseAttribute() <em>Base Attribute</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getBaseAttribute()
     * @generated
     * @ordered
     */
    protected static final String BASE_ATTRIBUTE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getBaseAttribute() <em>Base Attribute</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getBaseAttribute()
     * @generated
     * @ordered
     */
    protected String baseAttribute = BASE_ATTRIBUTE_EDEFAULT;

    /**
     * The default value of the '{@link #getDescription() <em>Description</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDescription()
     * @generated
     * @ordered
     */
    protected static final String DESCRIPTION_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getDescription() <em>Description</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDescription()
     * @generated
     * @ordered
     */
    protected String description = DESCRIPTION_EDEFAULT;

    /**
     * The default value of the '{@link #getDisplayName() <em>Display Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDisplayName()
     * @generated
     * @ordered
     */
    protected static final String DISPLAY_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getDisplayName() <em>Display Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDisplayName()
     * @generated
     * @ordered
     */
    protected String displayName = DISPLAY_NAME_EDEFAULT;

    /**
     * The cached value of the '{@link #getValue() <em>Value</em>}' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getValue()
     * @generated
     * @ordered
     */
    protected TagValueObject value;

    /**
     * The cached value of the '{@link #getDefaultValue() <em>Default Value</em>}' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDefaultValue()
     * @generated
     * @ordered
     */
    protected TagValueObject defaultValue;

    /**
     * The default value of the '{@link #getDataType() <em>Data Type</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDataType()
     * @generated
     * @ordered
     */
    protected static final String DATA_TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getDataType() <em>Data Type</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDataType()
     * @generated
     * @ordered
     */
    protected String dataType = DATA_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #isDeletable() <em>Deletable</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isDeletable()
     * @generated
     * @ordered
     */
    protected static final boolean DELETABLE_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isDeletable() <em>Deletable</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isDeletable()
     * @generated
     * @ordered
     */
    protected boolean deletable = DELETABLE_EDEFAULT;

    /**
     * The default value of the '{@link #isVisible() <em>Visible</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isVisible()
     * @generated
     * @ordered
     */
    protected static final boolean VISIBLE_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isVisible() <em>Visible</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isVisible()
     * @generated
     * @ordered
     */
    protected boolean visible = VISIBLE_EDEFAULT;

    /**
     * The default value of the '{@link #isCustomisable() <em>Customisable</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isCustomisable()
     * @generated
     * @ordered
     */
    protected static final boolean CUSTOMISABLE_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isCustomisable() <em>Customisable</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isCustomisable()
     * @generated
     * @ordered
     */
    protected boolean customisable = CUSTOMISABLE_EDEFAULT;

    /**
     * The default value of the '{@link #isUpdatable() <em>Updatable</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isUpdatable()
     * @generated
     * @ordered
     */
    protected static final boolean UPDATABLE_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isUpdatable() <em>Updatable</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isUpdatable()
     * @generated
     * @ordered
     */
    protected boolean updatable = UPDATABLE_EDEFAULT;

    /**
     * The default value of the '{@link #getLookupKey() <em>Lookup Key</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getLookupKey()
     * @generated
     * @ordered
     */
    protected static final String LOOKUP_KEY_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getLookupKey() <em>Lookup Key</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getLookupKey()
     * @generated
     * @ordered
     */
    protected String lookupKey = LOOKUP_KEY_EDEFAULT;

    /**
     * The default value of the '{@link #getPreservedName() <em>Preserved Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getPreservedName()
     * @generated
     * @ordered
     */
    protected static final String PRESERVED_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getPreservedName() <em>Preserved Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getPreservedName()
     * @generated
     * @ordered
     */
    protected String preservedName = PRESERVED_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getTargetNamespace() <em>Target Namespace</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getTargetNamespace()
     * @generated
     * @ordered
     */
    protected static final String TARGET_NAMESPACE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getTargetNamespace() <em>Target Namespace</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getTargetNamespace()
     * @generated
     * @ordered
     */
    protected String targetNamespace = TARGET_NAMESPACE_EDEFAULT;

    /**
     * The default value of the '{@link #getTagType() <em>Tag Type</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getTagType()
     * @generated
     * @ordered
     */
    protected static final String TAG_TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getTagType() <em>Tag Type</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getTagType()
     * @generated
     * @ordered
     */
    protected String tagType = TAG_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #getUiDisplayType() <em>Ui Display Type</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUiDisplayType()
     * @generated
     * @ordered
     */
    protected static final String UI_DISPLAY_TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getUiDisplayType() <em>Ui Display Type</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUiDisplayType()
     * @generated
     * @ordered
     */
    protected String uiDisplayType = UI_DISPLAY_TYPE_EDEFAULT;

    /**
     * The cached value of the '{@link #getClientValidators() <em>Client Validators</em>}' reference list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getClientValidators()
     * @generated
     * @ordered
     */
    protected EList<Validator> clientValidators;

    /**
     * The cached value of the '{@link #getServerValidators() <em>Server Validators</em>}' reference list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getServerValidators()
     * @generated
     * @ordered
     */
    protected EList<Validator> serverValidators;

    /**
     * The default value of the '{@link #getStepId() <em>Step Id</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getStepId()
     * @generated
     * @ordered
     */
    protected static final String STEP_ID_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getStepId() <em>Step Id</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getStepId()
     * @generated
     * @ordered
     */
    protected String stepId = STEP_ID_EDEFAULT;

    /**
     * The default value of the '{@link #isHidden() <em>Hidden</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isHidden()
     * @generated
     * @ordered
     */
    protected static final boolean HIDDEN_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isHidden() <em>Hidden</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isHidden()
     * @generated
     * @ordered
     */
    protected boolean hidden = HIDDEN_EDEFAULT;

    /**
     * The default value of the '{@link #isReadOnly() <em>Read Only</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isReadOnly()
     * @generated
     * @ordered
     */
    protected static final boolean READ_ONLY_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isReadOnly() <em>Read Only</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isReadOnly()
     * @generated
     * @ordered
     */
    protected boolean readOnly = READ_ONLY_EDEFAULT;

    /**
     * The default value of the '{@link #isCustomAddition() <em>Custom Addition</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isCustomAddition()
     * @generated
     * @ordered
     */
    protected static final boolean CUSTOM_ADDITION_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isCustomAddition() <em>Custom Addition</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isCustomAddition()
     * @generated
     * @ordered
     */
    protected boolean customAddition = CUSTOM_ADDITION_EDEFAULT;

    /**
     * The default value of the '{@link #isFileModifiedLocally() <em>File Modified Locally</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isFileModifiedLocally()
     * @generated
     * @ordered
     */
    protected static final boolean FILE_MODIFIED_LOCALLY_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isFileModifiedLocally() <em>File Modified Locally</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isFileModifiedLocally()
     * @generated
     * @ordered
     */
    protected boolean fileModifiedLocally = FILE_MODIFIED_LOCALLY_EDEFAULT;

    /**
     * The default value of the '{@link #isPermitUndefined() <em>Permit Undefined</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isPermitUndefined()
     * @generated
     * @ordered
     */
    protected static final boolean PERMIT_UNDEFINED_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isPermitUndefined() <em>Permit Undefined</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isPermitUndefined()
     * @generated
     * @ordered
     */
    protected boolean permitUndefined = PERMIT_UNDEFINED_EDEFAULT;

    /**
     * The default value of the '{@link #isUserDefinedTag() <em>User Defined Tag</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isUserDefinedTag()
     * @generated
     * @ordered
     */
    protected static final boolean USER_DEFINED_TAG_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isUserDefinedTag() <em>User Defined Tag</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isUserDefinedTag()
     * @generated
     * @ordered
     */
    protected boolean userDefinedTag = USER_DEFINED_TAG_EDEFAULT;

    /**
     * The default value of the '{@link #getDbColumnName() <em>Db Column Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDbColumnName()
     * @generated
     * @ordered
     */
    protected static final String DB_COLUMN_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getDbColumnName() <em>Db Column Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDbColumnName()
     * @generated
     * @ordered
     */
    protected String dbColumnName = DB_COLUMN_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getTableAliasName() <em>Table Alias Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getTableAliasName()
     * @generated
     * @ordered
     */
    protected static final String TABLE_ALIAS_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getTableAliasName() <em>Table Alias Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getTableAliasName()
     * @generated
     * @ordered
     */
    protected String tableAliasName = TABLE_ALIAS_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getColumnAliasName() <em>Column Alias Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getColumnAliasName()
     * @generated
     * @ordered
     */
    protected static final String COLUMN_ALIAS_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getColumnAliasName() <em>Column Alias Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getColumnAliasName()
     * @generated
     * @ordered
     */
    protected String columnAliasName = COLUMN_ALIAS_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #isOptional() <em>Optional</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isOptional()
     * @generated
     * @ordered
     */
    protected static final boolean OPTIONAL_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isOptional() <em>Optional</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isOptional()
     * @generated
     * @ordered
     */
    protected boolean optional = OPTIONAL_EDEFAULT;

    /**
     * The default value of the '{@link #isAnonymous() <em>Anonymous</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isAnonymous()
     * @generated
     * @ordered
     */
    protected static final boolean ANONYMOUS_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isAnonymous() <em>Anonymous</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isAnonymous()
     * @generated
     * @ordered
     */
    protected boolean anonymous = ANONYMOUS_EDEFAULT;

    /**
     * The default value of the '{@link #isIsComposite() <em>Is Composite</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isIsComposite()
     * @generated
     * @ordered
     */
    protected static final boolean IS_COMPOSITE_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isIsComposite() <em>Is Composite</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isIsComposite()
     * @generated
     * @ordered
     */
    protected boolean isComposite = IS_COMPOSITE_EDEFAULT;

    /**
     * The default value of the '{@link #isIsPrimary() <em>Is Primary</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isIsPrimary()
     * @generated
     * @ordered
     */
    protected static final boolean IS_PRIMARY_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isIsPrimary() <em>Is Primary</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isIsPrimary()
     * @generated
     * @ordered
     */
    protected boolean isPrimary = IS_PRIMARY_EDEFAULT;

    /**
     * The cached value of the '{@link #getUdfEnabledAttrUniqueKey() <em>Udf Enabled Attr Unique Key</em>}' attribute list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUdfEnabledAttrUniqueKey()
     * @generated
     * @ordered
     */
    protected EList<String> udfEnabledAttrUniqueKey;

    protected TagImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return WorkBenchCorePackage.Literals.TAG;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        String oldName = name;
        name = newName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__NAME, oldName, name));
    }

    @Override
    public String getPublishedType() {
        return publishedType;
    }

    @Override
    public void setPublishedType(String newPublishedType) {
        String oldPublishedType = publishedType;
        publishedType = newPublishedType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__PUBLISHED_TYPE,
                    oldPublishedType, publishedType));
    }

    @Override
    public String getBaseAttribute() {
        return baseAttribute;
    }

    @Override
    public void setBaseAttribute(String newBaseAttribute) {
        String oldBaseAttribute = baseAttribute;
        baseAttribute = newBaseAttribute;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__BASE_ATTRIBUTE,
                    oldBaseAttribute, baseAttribute));
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String newDescription) {
        String oldDescription = description;
        description = newDescription;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__DESCRIPTION,
                    oldDescription, description));
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String newDisplayName) {
        String oldDisplayName = displayName;
        displayName = newDisplayName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__DISPLAY_NAME,
                    oldDisplayName, displayName));
    }

    @Override
    public TagValueObject getValue() {
        return value;
    }

    public NotificationChain basicSetValue(TagValueObject newValue, NotificationChain msgs) {
        TagValueObject oldValue = value;
        value = newValue;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                    WorkBenchCorePackage.TAG__VALUE, oldValue, newValue);
            if (msgs == null) {
                msgs = notification;
            } else {
                msgs.add(notification);
            }
        }
        return msgs;
    }

    @Override
    public void setValue(TagValueObject newValue) {
        if (newValue != value) {
            NotificationChain msgs = null;
            if (value != null)
                msgs = ((InternalEObject) value).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
                        - WorkBenchCorePackage.TAG__VALUE, null, msgs);
            if (newValue != null)
                msgs = ((InternalEObject) newValue).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
                        - WorkBenchCorePackage.TAG__VALUE, null, msgs);
            msgs = basicSetValue(newValue, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__VALUE, newValue,
                    newValue));
    }

    @Override
    public TagValueObject getDefaultValue() {
        return defaultValue;
    }

    public NotificationChain basicSetDefaultValue(TagValueObject newDefaultValue, NotificationChain msgs) {
        TagValueObject oldDefaultValue = defaultValue;
        defaultValue = newDefaultValue;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                    WorkBenchCorePackage.TAG__DEFAULT_VALUE, oldDefaultValue, newDefaultValue);
            if (msgs == null) {
                msgs = notification;
            } else {
                msgs.add(notification);
            }
        }
        return msgs;
    }

    @Override
    public void setDefaultValue(TagValueObject newDefaultValue) {
        if (newDefaultValue != defaultValue) {
            NotificationChain msgs = null;
            if (defaultValue != null)
                msgs = ((InternalEObject) defaultValue).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
                        - WorkBenchCorePackage.TAG__DEFAULT_VALUE, null, msgs);
            if (newDefaultValue != null)
                msgs = ((InternalEObject) newDefaultValue).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
                        - WorkBenchCorePackage.TAG__DEFAULT_VALUE, null, msgs);
            msgs = basicSetDefaultValue(newDefaultValue, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__DEFAULT_VALUE,
                    newDefaultValue, newDefaultValue));
    }

    @Override
    public String getDataType() {
        return dataType;
    }

    @Override
    public void setDataType(String newDataType) {
        String oldDataType = dataType;
        dataType = newDataType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__DATA_TYPE, oldDataType,
                    dataType));
    }

    @Override
    public boolean isDeletable() {
        return deletable;
    }

    @Override
    public void setDeletable(boolean newDeletable) {
        boolean oldDeletable = deletable;
        deletable = newDeletable;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__DELETABLE,
                    oldDeletable, deletable));
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean newVisible) {
        boolean oldVisible = visible;
        visible = newVisible;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__VISIBLE, oldVisible,
                    visible));
    }

    @Override
    public boolean isCustomisable() {
        return customisable;
    }

    @Override
    public void setCustomisable(boolean newCustomisable) {
        boolean oldCustomisable = customisable;
        customisable = newCustomisable;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__CUSTOMISABLE,
                    oldCustomisable, customisable));
    }

    @Override
    public boolean isUpdatable() {
        return updatable;
    }

    @Override
    public void setUpdatable(boolean newUpdatable) {
        boolean oldUpdatable = updatable;
        updatable = newUpdatable;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__UPDATABLE,
                    oldUpdatable, updatable));
    }

    @Override
    public String getLookupKey() {
        return lookupKey;
    }

    @Override
    public void setLookupKey(String newLookupKey) {
        String oldLookupKey = lookupKey;
        lookupKey = newLookupKey;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__LOOKUP_KEY,
                    oldLookupKey, lookupKey));
    }

    @Override
    public String getPreservedName() {
        return preservedName;
    }

    @Override
    public void setPreservedName(String newPreservedName) {
        String oldPreservedName = preservedName;
        preservedName = newPreservedName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__PRESERVED_NAME,
                    oldPreservedName, preservedName));
    }

    @Override
    public String getTargetNamespace() {
        return targetNamespace;
    }

    @Override
    public void setTargetNamespace(String newTargetNamespace) {
        String oldTargetNamespace = targetNamespace;
        targetNamespace = newTargetNamespace;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__TARGET_NAMESPACE,
                    oldTargetNamespace, targetNamespace));
    }

    @Override
    public String getTagType() {
        return tagType;
    }

    @Override
    public void setTagType(String newTagType) {
        String oldTagType = tagType;
        tagType = newTagType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__TAG_TYPE, oldTagType,
                    tagType));
    }

    @Override
    public String getUiDisplayType() {
        return uiDisplayType;
    }

    @Override
    public void setUiDisplayType(String newUiDisplayType) {
        String oldUiDisplayType = uiDisplayType;
        uiDisplayType = newUiDisplayType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__UI_DISPLAY_TYPE,
                    oldUiDisplayType, uiDisplayType));
    }

    @Override
    public EList<Validator> getClientValidators() {
        if (clientValidators == null) {
            clientValidators = new EObjectResolvingEList<Validator>(Validator.class, this,
                    WorkBenchCorePackage.TAG__CLIENT_VALIDATORS);
        }
        return clientValidators;
    }

    @Override
    public EList<Validator> getServerValidators() {
        if (serverValidators == null) {
            serverValidators = new EObjectResolvingEList<Validator>(Validator.class, this,
                    WorkBenchCorePackage.TAG__SERVER_VALIDATORS);
        }
        return serverValidators;
    }

    @Override
    public String getStepId() {
        return stepId;
    }

    @Override
    public void setStepId(String newStepId) {
        String oldStepId = stepId;
        stepId = newStepId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__STEP_ID, oldStepId,
                    stepId));
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setHidden(boolean newHidden) {
        boolean oldHidden = hidden;
        hidden = newHidden;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__HIDDEN, oldHidden,
                    hidden));
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean newReadOnly) {
        boolean oldReadOnly = readOnly;
        readOnly = newReadOnly;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__READ_ONLY, oldReadOnly,
                    readOnly));
    }

    @Override
    public boolean isCustomAddition() {
        return customAddition;
    }

    @Override
    public void setCustomAddition(boolean newCustomAddition) {
        boolean oldCustomAddition = customAddition;
        customAddition = newCustomAddition;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__CUSTOM_ADDITION,
                    oldCustomAddition, customAddition));
    }

    @Override
    public boolean isFileModifiedLocally() {
        return fileModifiedLocally;
    }

    @Override
    public void setFileModifiedLocally(boolean newFileModifiedLocally) {
        boolean oldFileModifiedLocally = fileModifiedLocally;
        fileModifiedLocally = newFileModifiedLocally;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__FILE_MODIFIED_LOCALLY,
                    oldFileModifiedLocally, fileModifiedLocally));
    }

    @Override
    public boolean isPermitUndefined() {
        return permitUndefined;
    }

    @Override
    public void setPermitUndefined(boolean newPermitUndefined) {
        boolean oldPermitUndefined = permitUndefined;
        permitUndefined = newPermitUndefined;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__PERMIT_UNDEFINED,
                    oldPermitUndefined, permitUndefined));
    }

    @Override
    public boolean isUserDefinedTag() {
        return userDefinedTag;
    }

    @Override
    public void setUserDefinedTag(boolean newUserDefinedTag) {
        boolean oldUserDefinedTag = userDefinedTag;
        userDefinedTag = newUserDefinedTag;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__USER_DEFINED_TAG,
                    oldUserDefinedTag, userDefinedTag));
    }

    @Override
    public String getDbColumnName() {
        return dbColumnName;
    }

    @Override
    public void setDbColumnName(String newDbColumnName) {
        String oldDbColumnName = dbColumnName;
        dbColumnName = newDbColumnName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__DB_COLUMN_NAME,
                    oldDbColumnName, dbColumnName));
    }

    @Override
    public String getTableAliasName() {
        return tableAliasName;
    }

    @Override
    public void setTableAliasName(String newTableAliasName) {
        String oldTableAliasName = tableAliasName;
        tableAliasName = newTableAliasName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__TABLE_ALIAS_NAME,
                    oldTableAliasName, tableAliasName));
    }

    @Override
    public String getColumnAliasName() {
        return columnAliasName;
    }

    @Override
    public void setColumnAliasName(String newColumnAliasName) {
        String oldColumnAliasName = columnAliasName;
        columnAliasName = newColumnAliasName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__COLUMN_ALIAS_NAME,
                    oldColumnAliasName, columnAliasName));
    }

    @Override
    public boolean isOptional() {
        return optional;
    }

    @Override
    public void setOptional(boolean newOptional) {
        boolean oldOptional = optional;
        optional = newOptional;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__OPTIONAL, oldOptional,
                    optional));
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public void setAnonymous(boolean newAnonymous) {
        boolean oldAnonymous = anonymous;
        anonymous = newAnonymous;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__ANONYMOUS, oldAnonymous,
                    anonymous));
    }

    @Override
    public boolean isIsComposite() {
        return isComposite;
    }

    @Override
    public void setIsComposite(boolean newIsComposite) {
        boolean oldIsComposite = isComposite;
        isComposite = newIsComposite;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__IS_COMPOSITE,
                    oldIsComposite, isComposite));
    }

    @Override
    public boolean isIsPrimary() {
        return isPrimary;
    }

    @Override
    public void setIsPrimary(boolean newIsPrimary) {
        boolean oldIsPrimary = isPrimary;
        isPrimary = newIsPrimary;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, WorkBenchCorePackage.TAG__IS_PRIMARY,
                    oldIsPrimary, isPrimary));
    }

    @Override
    public EList<String> getUdfEnabledAttrUniqueKey() {
        if (udfEnabledAttrUniqueKey == null) {
            udfEnabledAttrUniqueKey = new EDataTypeUniqueEList<String>(String.class, this,
                    WorkBenchCorePackage.TAG__UDF_ENABLED_ATTR_UNIQUE_KEY);
        }
        return udfEnabledAttrUniqueKey;
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case WorkBenchCorePackage.TAG__VALUE:
                return basicSetValue(null, msgs);
            case WorkBenchCorePackage.TAG__DEFAULT_VALUE:
                return basicSetDefaultValue(null, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case WorkBenchCorePackage.TAG__NAME:
                return getName();
            case WorkBenchCorePackage.TAG__PUBLISHED_TYPE:
                return getPublishedType();
            case WorkBenchCorePackage.TAG__BASE_ATTRIBUTE:
                return getBaseAttribute();
            case WorkBenchCorePackage.TAG__DESCRIPTION:
                return getDescription();
            case WorkBenchCorePackage.TAG__DISPLAY_NAME:
                return getDisplayName();
            case WorkBenchCorePackage.TAG__VALUE:
                return getValue();
            case WorkBenchCorePackage.TAG__DEFAULT_VALUE:
                return getDefaultValue();
            case WorkBenchCorePackage.TAG__DATA_TYPE:
                return getDataType();
            case WorkBenchCorePackage.TAG__DELETABLE:
                return isDeletable();
            case WorkBenchCorePackage.TAG__VISIBLE:
                return isVisible();
            case WorkBenchCorePackage.TAG__CUSTOMISABLE:
                return isCustomisable();
            case WorkBenchCorePackage.TAG__UPDATABLE:
                return isUpdatable();
            case WorkBenchCorePackage.TAG__LOOKUP_KEY:
                return getLookupKey();
            case WorkBenchCorePackage.TAG__PRESERVED_NAME:
                return getPreservedName();
            case WorkBenchCorePackage.TAG__TARGET_NAMESPACE:
                return getTargetNamespace();
            case WorkBenchCorePackage.TAG__TAG_TYPE:
                return getTagType();
            case WorkBenchCorePackage.TAG__UI_DISPLAY_TYPE:
                return getUiDisplayType();
            case WorkBenchCorePackage.TAG__CLIENT_VALIDATORS:
                return getClientValidators();
            case WorkBenchCorePackage.TAG__SERVER_VALIDATORS:
                return getServerValidators();
            case WorkBenchCorePackage.TAG__STEP_ID:
                return getStepId();
            case WorkBenchCorePackage.TAG__HIDDEN:
                return isHidden();
            case WorkBenchCorePackage.TAG__READ_ONLY:
                return isReadOnly();
            case WorkBenchCorePackage.TAG__CUSTOM_ADDITION:
                return isCustomAddition();
            case WorkBenchCorePackage.TAG__FILE_MODIFIED_LOCALLY:
                return isFileModifiedLocally();
            case WorkBenchCorePackage.TAG__PERMIT_UNDEFINED:
                return isPermitUndefined();
            case WorkBenchCorePackage.TAG__USER_DEFINED_TAG:
                return isUserDefinedTag();
            case WorkBenchCorePackage.TAG__DB_COLUMN_NAME:
                return getDbColumnName();
            case WorkBenchCorePackage.TAG__TABLE_ALIAS_NAME:
                return getTableAliasName();
            case WorkBenchCorePackage.TAG__COLUMN_ALIAS_NAME:
                return getColumnAliasName();
            case WorkBenchCorePackage.TAG__OPTIONAL:
                return isOptional();
            case WorkBenchCorePackage.TAG__ANONYMOUS:
                return isAnonymous();
            case WorkBenchCorePackage.TAG__IS_COMPOSITE:
                return isIsComposite();
            case WorkBenchCorePackage.TAG__IS_PRIMARY:
                return isIsPrimary();
            case WorkBenchCorePackage.TAG__UDF_ENABLED_ATTR_UNIQUE_KEY:
                return getUdfEnabledAttrUniqueKey();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case WorkBenchCorePackage.TAG__NAME:
                setName((String) newValue);
                return;
            case WorkBenchCorePackage.TAG__PUBLISHED_TYPE:
                setPublishedType((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__BASE_ATTRIBUTE:
                setBaseAttribute((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__DESCRIPTION:
                setDescription((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__DISPLAY_NAME:
                setDisplayName((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__VALUE:
                setValue((TagValueObject)newValue);
                return;
            case WorkBenchCorePackage.TAG__DEFAULT_VALUE:
                setDefaultValue((TagValueObject)newValue);
                return;
            case WorkBenchCorePackage.TAG__DATA_TYPE:
                setDataType((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__DELETABLE:
                setDeletable((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__VISIBLE:
                setVisible((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__CUSTOMISABLE:
                setCustomisable((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__UPDATABLE:
                setUpdatable((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__LOOKUP_KEY:
                setLookupKey((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__PRESERVED_NAME:
                setPreservedName((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__TARGET_NAMESPACE:
                setTargetNamespace((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__TAG_TYPE:
                setTagType((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__UI_DISPLAY_TYPE:
                setUiDisplayType((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__CLIENT_VALIDATORS:
                getClientValidators().clear();
                getClientValidators().addAll((Collection<? extends Validator>)newValue);
                return;
            case WorkBenchCorePackage.TAG__SERVER_VALIDATORS:
                getServerValidators().clear();
                getServerValidators().addAll((Collection<? extends Validator>)newValue);
                return;
            case WorkBenchCorePackage.TAG__STEP_ID:
                setStepId((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__HIDDEN:
                setHidden((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__READ_ONLY:
                setReadOnly((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__CUSTOM_ADDITION:
                setCustomAddition((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__FILE_MODIFIED_LOCALLY:
                setFileModifiedLocally((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__PERMIT_UNDEFINED:
                setPermitUndefined((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__USER_DEFINED_TAG:
                setUserDefinedTag((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__DB_COLUMN_NAME:
                setDbColumnName((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__TABLE_ALIAS_NAME:
                setTableAliasName((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__COLUMN_ALIAS_NAME:
                setColumnAliasName((String)newValue);
                return;
            case WorkBenchCorePackage.TAG__OPTIONAL:
                setOptional((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__ANONYMOUS:
                setAnonymous((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__IS_COMPOSITE:
                setIsComposite((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__IS_PRIMARY:
                setIsPrimary((Boolean)newValue);
                return;
            case WorkBenchCorePackage.TAG__UDF_ENABLED_ATTR_UNIQUE_KEY:
                getUdfEnabledAttrUniqueKey().clear();
                getUdfEnabledAttrUniqueKey().addAll((Collection<? extends String>)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case WorkBenchCorePackage.TAG__NAME:
                setName(NAME_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__PUBLISHED_TYPE:
                setPublishedType(PUBLISHED_TYPE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__BASE_ATTRIBUTE:
                setBaseAttribute(BASE_ATTRIBUTE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__DESCRIPTION:
                setDescription(DESCRIPTION_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__DISPLAY_NAME:
                setDisplayName(DISPLAY_NAME_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__VALUE:
                setValue((TagValueObject)null);
                return;
            case WorkBenchCorePackage.TAG__DEFAULT_VALUE:
                setDefaultValue((TagValueObject)null);
                return;
            case WorkBenchCorePackage.TAG__DATA_TYPE:
                setDataType(DATA_TYPE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__DELETABLE:
                setDeletable(DELETABLE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__VISIBLE:
                setVisible(VISIBLE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__CUSTOMISABLE:
                setCustomisable(CUSTOMISABLE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__UPDATABLE:
                setUpdatable(UPDATABLE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__LOOKUP_KEY:
                setLookupKey(LOOKUP_KEY_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__PRESERVED_NAME:
                setPreservedName(PRESERVED_NAME_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__TARGET_NAMESPACE:
                setTargetNamespace(TARGET_NAMESPACE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__TAG_TYPE:
                setTagType(TAG_TYPE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__UI_DISPLAY_TYPE:
                setUiDisplayType(UI_DISPLAY_TYPE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__CLIENT_VALIDATORS:
                getClientValidators().clear();
                return;
            case WorkBenchCorePackage.TAG__SERVER_VALIDATORS:
                getServerValidators().clear();
                return;
            case WorkBenchCorePackage.TAG__STEP_ID:
                setStepId(STEP_ID_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__HIDDEN:
                setHidden(HIDDEN_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__READ_ONLY:
                setReadOnly(READ_ONLY_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__CUSTOM_ADDITION:
                setCustomAddition(CUSTOM_ADDITION_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__FILE_MODIFIED_LOCALLY:
                setFileModifiedLocally(FILE_MODIFIED_LOCALLY_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__PERMIT_UNDEFINED:
                setPermitUndefined(PERMIT_UNDEFINED_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__USER_DEFINED_TAG:
                setUserDefinedTag(USER_DEFINED_TAG_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__DB_COLUMN_NAME:
                setDbColumnName(DB_COLUMN_NAME_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__TABLE_ALIAS_NAME:
                setTableAliasName(TABLE_ALIAS_NAME_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__COLUMN_ALIAS_NAME:
                setColumnAliasName(COLUMN_ALIAS_NAME_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__OPTIONAL:
                setOptional(OPTIONAL_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__ANONYMOUS:
                setAnonymous(ANONYMOUS_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__IS_COMPOSITE:
                setIsComposite(IS_COMPOSITE_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__IS_PRIMARY:
                setIsPrimary(IS_PRIMARY_EDEFAULT);
                return;
            case WorkBenchCorePackage.TAG__UDF_ENABLED_ATTR_UNIQUE_KEY:
                getUdfEnabledAttrUniqueKey().clear();
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case WorkBenchCorePackage.TAG__NAME:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case WorkBenchCorePackage.TAG__PUBLISHED_TYPE:
                return PUBLISHED_TYPE_EDEFAULT == null ? publishedType != null : !PUBLISHED_TYPE_EDEFAULT
                        .equals(publishedType);
            case WorkBenchCorePackage.TAG__BASE_ATTRIBUTE:
                return BASE_ATTRIBUTE_EDEFAULT == null ? baseAttribute != null : !BASE_ATTRIBUTE_EDEFAULT
                        .equals(baseAttribute);
            case WorkBenchCorePackage.TAG__DESCRIPTION:
                return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
            case WorkBenchCorePackage.TAG__DISPLAY_NAME:
                return DISPLAY_NAME_EDEFAULT == null ? displayName != null : !DISPLAY_NAME_EDEFAULT
                        .equals(displayName);
            case WorkBenchCorePackage.TAG__VALUE:
                return value != null;
            case WorkBenchCorePackage.TAG__DEFAULT_VALUE:
                return defaultValue != null;
            case WorkBenchCorePackage.TAG__DATA_TYPE:
                return DATA_TYPE_EDEFAULT == null ? dataType != null : !DATA_TYPE_EDEFAULT.equals(dataType);
            case WorkBenchCorePackage.TAG__DELETABLE:
                return deletable != DELETABLE_EDEFAULT;
            case WorkBenchCorePackage.TAG__VISIBLE:
                return visible != VISIBLE_EDEFAULT;
            case WorkBenchCorePackage.TAG__CUSTOMISABLE:
                return customisable != CUSTOMISABLE_EDEFAULT;
            case WorkBenchCorePackage.TAG__UPDATABLE:
                return updatable != UPDATABLE_EDEFAULT;
            case WorkBenchCorePackage.TAG__LOOKUP_KEY:
                return LOOKUP_KEY_EDEFAULT == null ? lookupKey != null : !LOOKUP_KEY_EDEFAULT.equals(lookupKey);
            case WorkBenchCorePackage.TAG__PRESERVED_NAME:
                return PRESERVED_NAME_EDEFAULT == null ? preservedName != null : !PRESERVED_NAME_EDEFAULT
                        .equals(preservedName);
            case WorkBenchCorePackage.TAG__TARGET_NAMESPACE:
                return TARGET_NAMESPACE_EDEFAULT == null ? targetNamespace != null : !TARGET_NAMESPACE_EDEFAULT
                        .equals(targetNamespace);
            case WorkBenchCorePackage.TAG__TAG_TYPE:
                return TAG_TYPE_EDEFAULT == null ? tagType != null : !TAG_TYPE_EDEFAULT.equals(tagType);
            case WorkBenchCorePackage.TAG__UI_DISPLAY_TYPE:
                return UI_DISPLAY_TYPE_EDEFAULT == null ? uiDisplayType != null : !UI_DISPLAY_TYPE_EDEFAULT
                        .equals(uiDisplayType);
            case WorkBenchCorePackage.TAG__CLIENT_VALIDATORS:
                return clientValidators != null && !clientValidators.isEmpty();
            case WorkBenchCorePackage.TAG__SERVER_VALIDATORS:
                return serverValidators != null && !serverValidators.isEmpty();
            case WorkBenchCorePackage.TAG__STEP_ID:
                return STEP_ID_EDEFAULT == null ? stepId != null : !STEP_ID_EDEFAULT.equals(stepId);
            case WorkBenchCorePackage.TAG__HIDDEN:
                return hidden != HIDDEN_EDEFAULT;
            case WorkBenchCorePackage.TAG__READ_ONLY:
                return readOnly != READ_ONLY_EDEFAULT;
            case WorkBenchCorePackage.TAG__CUSTOM_ADDITION:
                return customAddition != CUSTOM_ADDITION_EDEFAULT;
            case WorkBenchCorePackage.TAG__FILE_MODIFIED_LOCALLY:
                return fileModifiedLocally != FILE_MODIFIED_LOCALLY_EDEFAULT;
            case WorkBenchCorePackage.TAG__PERMIT_UNDEFINED:
                return permitUndefined != PERMIT_UNDEFINED_EDEFAULT;
            case WorkBenchCorePackage.TAG__USER_DEFINED_TAG:
                return userDefinedTag != USER_DEFINED_TAG_EDEFAULT;
            case WorkBenchCorePackage.TAG__DB_COLUMN_NAME:
                return DB_COLUMN_NAME_EDEFAULT == null ? dbColumnName != null : !DB_COLUMN_NAME_EDEFAULT
                        .equals(dbColumnName);
            case WorkBenchCorePackage.TAG__TABLE_ALIAS_NAME:
                return TABLE_ALIAS_NAME_EDEFAULT == null ? tableAliasName != null : !TABLE_ALIAS_NAME_EDEFAULT
                        .equals(tableAliasName);
            case WorkBenchCorePackage.TAG__COLUMN_ALIAS_NAME:
                return COLUMN_ALIAS_NAME_EDEFAULT == null ? columnAliasName != null : !COLUMN_ALIAS_NAME_EDEFAULT
                        .equals(columnAliasName);
            case WorkBenchCorePackage.TAG__OPTIONAL:
                return optional != OPTIONAL_EDEFAULT;
            case WorkBenchCorePackage.TAG__ANONYMOUS:
                return anonymous != ANONYMOUS_EDEFAULT;
            case WorkBenchCorePackage.TAG__IS_COMPOSITE:
                return isComposite != IS_COMPOSITE_EDEFAULT;
            case WorkBenchCorePackage.TAG__IS_PRIMARY:
                return isPrimary != IS_PRIMARY_EDEFAULT;
            case WorkBenchCorePackage.TAG__UDF_ENABLED_ATTR_UNIQUE_KEY:
                return udfEnabledAttrUniqueKey != null && !udfEnabledAttrUniqueKey.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (name: ");
        result.append(name);
        result.append(", publishedType: ");
        result.append(publishedType);
        result.append(", baseAttribute: ");
        result.append(baseAttribute);
        result.append(", description: ");
        result.append(description);
        result.append(", displayName: ");
        result.append(displayName);
        result.append(", dataType: ");
        result.append(dataType);
        result.append(", deletable: ");
        result.append(deletable);
        result.append(", visible: ");
        result.append(visible);
        result.append(", customisable: ");
        result.append(customisable);
        result.append(", updatable: ");
        result.append(updatable);
        result.append(", lookupKey: ");
        result.append(lookupKey);
        result.append(", preservedName: ");
        result.append(preservedName);
        result.append(", targetNamespace: ");
        result.append(targetNamespace);
        result.append(", tagType: ");
        result.append(tagType);
        result.append(", uiDisplayType: ");
        result.append(uiDisplayType);
        result.append(", stepId: ");
        result.append(stepId);
        result.append(", hidden: ");
        result.append(hidden);
        result.append(", readOnly: ");
        result.append(readOnly);
        result.append(", customAddition: ");
        result.append(customAddition);
        result.append(", fileModifiedLocally: ");
        result.append(fileModifiedLocally);
        result.append(", permitUndefined: ");
        result.append(permitUndefined);
        result.append(", userDefinedTag: ");
        result.append(userDefinedTag);
        result.append(", dbColumnName: ");
        result.append(dbColumnName);
        result.append(", tableAliasName: ");
        result.append(tableAliasName);
        result.append(", columnAliasName: ");
        result.append(columnAliasName);
        result.append(", optional: ");
        result.append(optional);
        result.append(", anonymous: ");
        result.append(anonymous);
        result.append(", isComposite: ");
        result.append(isComposite);
        result.append(", isPrimary: ");
        result.append(isPrimary);
        result.append(", udfEnabledAttrUniqueKey: ");
        result.append(udfEnabledAttrUniqueKey);
        result.append(')');
        return result.toString();
    }

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dataType == null) ? 0 : dataType.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((tagType == null) ? 0 : tagType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Tag))
			return false;
		TagImpl other = (TagImpl) obj;
		if (dataType == null) {
			if (other.dataType != null)
				return false;
		} else if (!dataType.equals(other.dataType))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (tagType == null) {
			if (other.tagType != null)
				return false;
		} else if (!tagType.equals(other.tagType))
			return false;
		return true;
	}

} //TagImpl
