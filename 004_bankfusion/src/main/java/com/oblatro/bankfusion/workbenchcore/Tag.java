package com.oblatro.bankfusion.workbenchcore;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Represents both merged (model) tags, child tags, and tags with their default values set
 *
 *
 */
public interface Tag extends EObject {

    /**
     * Returns the value of the '<em><b>Name</b></em>' attribute.
     * 
     * 
     * @return the value of the '<em>Name</em>' attribute.
     */
    String getName();

	/**
	 * @param value the new value of the '<em>Name</em>' attribute.
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Published Type</b></em>' attribute.
	 * 
	 * To this tag may have sub tags built with this as their parent type
	 * Must hold a composite type (that is one that has sub tags)
	 * references another tag by name
	 * @return the value of the '<em>Published Type</em>' attribute.
	 */
	String getPublishedType();

	/**
	 * @param value the new value of the '<em>Published Type</em>' attribute.
	 */
	void setPublishedType(String value);

	/**
	 * Returns the value of the '<em><b>Base Attribute</b></em>' attribute.
	 * 
	 * Represents the BOBuilder base attribute tag name along with the plugin id
	 * 
	 * @return the value of the '<em>Base Attribute</em>' attribute.
	 */
	String getBaseAttribute();

	/**
	 * @param value the new value of the '<em>Base Attribute</em>' attribute.
	 */
	void setBaseAttribute(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * A description for this tag
	 * @return the value of the '<em>Description</em>' attribute.
	 */
	String getDescription();

	/**
	 * @param value the new value of the '<em>Description</em>' attribute.
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Display Name</b></em>' attribute.
	 * 
	 * <p>
	 * If this attribute is not set, this returns "".
	 * </p>
	 * 
	 * @return the value of the '<em>Display Name</em>' attribute.
	 */
	String getDisplayName();

	/**
	 * @param value the new value of the '<em>Display Name</em>' attribute.
	 */
	void setDisplayName(String value);

	/**
	 * Returns the value of the '<em><b>Value</b></em>' reference.
	 *
	 * @return the value of the '<em>Value</em>' reference.
	 */
	TagValueObject getValue();

	/**
	 * @param value the new value of the '<em>Value</em>' reference.
	 */
	void setValue(TagValueObject value);

	/**
	 * Returns the value of the '<em><b>Default Value</b></em>' containment reference.
	 *
	 * @return the value of the '<em>Default Value</em>' containment reference.
	 */
	TagValueObject getDefaultValue();

	/**
	 * @param value the new value of the '<em>Default Value</em>' containment reference.
	 */
	void setDefaultValue(TagValueObject value);

	/**
	 * Returns the value of the '<em><b>Data Type</b></em>' attribute.
	 *
	 * @return the value of the '<em>Data Type</em>' attribute.
	 */
	String getDataType();

	/**
	 * @param value the new value of the '<em>Data Type</em>' attribute.
	 */
	void setDataType(String value);

	/**
	 * Returns the value of the '<em><b>Deletable</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Deletable</em>' attribute.
	 */
	boolean isDeletable();

	/**
	 * @param value the new value of the '<em>Deletable</em>' attribute.
	 */
	void setDeletable(boolean value);

	/**
	 * Returns the value of the '<em><b>Visible</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Visible</em>' attribute.
	 */
	boolean isVisible();

	/**
	 * @param value the new value of the '<em>Visible</em>' attribute.
	 */
	void setVisible(boolean value);

	/**
	 * Returns the value of the '<em><b>Customisable</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Customisable</em>' attribute.
	 */
	boolean isCustomisable();

	/**
	 * @param value the new value of the '<em>Customisable</em>' attribute.
	 */
	void setCustomisable(boolean value);

	/**
	 * Returns the value of the '<em><b>Updatable</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Updatable</em>' attribute.
	 */
	boolean isUpdatable();

	/**
	 * @param value the new value of the '<em>Updatable</em>' attribute.
	 */
	void setUpdatable(boolean value);

	/**
	 * Returns the value of the '<em><b>Lookup Key</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Lookup Key</em>' attribute.
	 */
	String getLookupKey();

	/**
	 * @param value the new value of the '<em>Lookup Key</em>' attribute.
	 */
	void setLookupKey(String value);

	/**
	 * Returns the value of the '<em><b>Preserved Name</b></em>' attribute.
	 * The default value is <code>""</code>.
	 * 
	 * The business object name, only use to display the first time this tag is put into a prefix
	 * or method (thereafter the usual logic for available bo documents applies)
	 * 
	 * @return the value of the '<em>Preserved Name</em>' attribute.
	 */
    String getPreservedName();
    /**
     * @param value the new value of the '<em>Preserved Name</em>' attribute.
     */
    void setPreservedName(String value);

    /**
     * Returns the value of the '<em><b>Target Namespace</b></em>' attribute.
     * The default value is <code>""</code>.
     * 
     * If the namespace this tag targets is different to the that this tag is contained within (the one
     * that is targeted would have the root tag in its ePackage), this will be set to some value other than the default
     * otherwise it will be the default
     * 
     * @return the value of the '<em>Target Namespace</em>' attribute.
     */
	String getTargetNamespace();

	/**
	 * @param value the new value of the '<em>Target Namespace</em>' attribute.
	 */
    void setTargetNamespace(String value);

    /**
     * Returns the value of the '<em><b>Tag Type</b></em>' attribute.
     * A Tag Type
     * @return the value of the '<em>Tag Type</em>' attribute.
     */
	String getTagType();

	/**
	 * @param value the new value of the '<em>Tag Type</em>' attribute.
	 */
	void setTagType(String value);

	/**
	 * Returns the value of the '<em><b>Ui Display Type</b></em>' attribute.
	 * The default value is <code>""</code>.
	 * 
	 * 
	 * @return the value of the '<em>Ui Display Type</em>' attribute.
	 */
	String getUiDisplayType();

	/**
	 * @param value the new value of the '<em>Ui Display Type</em>' attribute.
	 */
	void setUiDisplayType(String value);

	/**
	 * @return list of client validators on the tag that are to be added to the validators on the GCF field for this tag 
	 */
	EList<Validator> getClientValidators();	
	
	
     
	/**
      * @return list of server validators on the tag
      */
	EList<Validator> getServerValidators();	
  
	/**
	 * Returns the value of the '<em><b>Step Id</b></em>' attribute.
	 * The default value is <code>""</code>.
	 * 
	 * Some tags may have an actual step in the BOBuilder 
	 * that is used to drive them. This is may still be there
	 * even if the metadata has been exported from GCF based
	 * code generation.
	 * 
	 * 
	 * @return the value of the '<em>Step Id</em>' attribute.
	 */
    String getStepId();

    /**
     * @param value the new value of the '<em>Step Id</em>' attribute.
     */
    void setStepId(String value);

    /**
     * Returns the value of the '<em><b>Hidden</b></em>' attribute.
     * If a tag is hidden the name is complex for e.g. loan information, customer information. 
     * But internally it is represented as an xml tag. RetrictWarning tag is example.
     * 
     * @return the value of the '<em>Hidden</em>' attribute.
     */
    boolean isHidden();

    /**
     * @param value the new value of the '<em>Hidden</em>' attribute.
     */
    void setHidden(boolean value);

	/**
	 * Returns the value of the '<em><b>Read Only</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Read Only</em>' attribute.
	 */
	boolean isReadOnly();

	/**
	 * @param value the new value of the '<em>Read Only</em>' attribute.
	 */
	void setReadOnly(boolean value);

    /**
	 * Returns the value of the '<em><b>Custom Addition</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Custom Addition</em>' attribute.
	 */
	boolean isCustomAddition();

	/**
	 * @param value the new value of the '<em>Custom Addition</em>' attribute.
	 */
	void setCustomAddition(boolean value);

    /**
     * Returns the value of the '<em><b>File Modified Locally</b></em>' attribute.
     * 
     * Indicates that the underlying file this came from has been changed since the last export from GCF
     * 
     * @return the value of the '<em>Modified Locally</em>' attribute.
     */
    boolean isFileModifiedLocally();

    /**
     * @param value the new value of the '<em>Modified Locally</em>' attribute.
     */
    void setFileModifiedLocally(boolean value);

    /**
	 * Returns the value of the '<em><b>Permit Undefined</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Permit Undefined</em>' attribute.
	 */
	boolean isPermitUndefined();

	/**
	 * @param value the new value of the '<em>Permit Undefined</em>' attribute.
	 */
	void setPermitUndefined(boolean value);

	/**
	* Returns the value of the '<em><b>UDFEnabledAttr Unique Key</b></em>' attribute.
	*
	* @return the unique key for this tag
	*/
	EList<String> getUdfEnabledAttrUniqueKey();

	/**
	 * 
	 * @return True, if the tag is used for user defined fields
	 */
	boolean isUserDefinedTag();

	/**
	 * 
	 * @param value true or false based on whether it is a user defined tag or not
	 */
	void setUserDefinedTag(boolean value);

	/**
	 * Unlike the documented accessors above, these state no default value, so any null or empty
	 * handling rests with the implementation.
	 */
	String getDbColumnName();

	void setDbColumnName(String value);

	String getTableAliasName();

	void setTableAliasName(String value);

	String getColumnAliasName();

	void setColumnAliasName(String value);

	/**
	 * This is a primitive boolean, so callers always get true or false, never null. The same holds
	 * for the flags that follow.
	 */
	boolean isOptional();

	void setOptional(boolean value);

	boolean isAnonymous();

	void setAnonymous(boolean value);

	boolean isIsComposite();

	void setIsComposite(boolean value);

	boolean isIsPrimary();

	void setIsPrimary(boolean value);

	/**
	 * Declaring equals here makes implementations define tag equality. The Object contract then
	 * requires a matching hashCode for tags used in hash-based collections.
	 */
	@Override
	boolean equals(Object obj);


} // Tag
