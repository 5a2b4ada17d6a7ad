/*
 * Exposes an artefact's name, access modifier, namespace and deprecation details to the Eclipse
 * properties view. Descriptors are built on each request, with editability decided from the edit
 * mode. Combo properties travel as Integer indexes: getPropertyValue derives them from the
 * artefact's strings and booleans, the label providers render them as text, and setPropertyValue
 * turns them back into artefact values. Every write ends by notifying the shared property
 * listener.
 */
package com.oblatro.bankfusion.workbenchcore.artefactscope;

import com.oblatro.bankfusion.common.constant.CommonConstants;
import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;
import com.oblatro.bankfusion.workbenchcore.IBankFusionPropertyListener;
import com.fennomex.bankfusion.bpdesigner.BPDConstants;
import com.fennomex.bankfusion.bpdesigner.BpdesignerPlugin;
import com.fennomex.bankfusion.utils.PropertyDescriptorHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class BFArtefactScopePropertySource implements IPropertySource {

    BankFusionArtefact bfArtefact;
    private Integer editMode;
    private IBankFusionPropertyListener bfpListener;
    private static String ACCESS_MODIFIER = "Access Modifier";
    private static String NAMESPACE = "NameSpace";   
    private static String DEPRECATED= "Deprecated";
    private static String DEPRECATEDCOMMENTS = "Deprecated Comments";
    private static String NAME = "Name";
    /**
     * Starts true and is cleared by getPropertyDescriptors when the edit mode allows editing; no
     * code here sets it back to true, so later calls on the same instance stay editable.
     */
    boolean readOnly = true;

    public BFArtefactScopePropertySource(BankFusionArtefact bfArtefact, Integer editMode, IBankFusionPropertyListener bfpListener) {
        this.bfArtefact = bfArtefact;
        this.editMode = editMode;
        this.bfpListener = bfpListener;
    }

    public Object getEditableValue() {
        return null;
    }

    public IPropertyDescriptor[] getPropertyDescriptors() {
        // A missing edit mode is treated as editable, the same as MODE_EDITABLE; any other mode
        // leaves the current readOnly value unchanged.
        if (editMode == null) {
            readOnly = false;
        } else if (editMode == BPDConstants.MODE_EDITABLE) {
            readOnly = false;
        }
        
        List<IPropertyDescriptor> descriptors = new ArrayList<IPropertyDescriptor>();
        // Order matters: an item's position is the Integer index stored and read for this
        // property, so 0 is private, 1 protected and 2 public.
        String[] values = new String[] {CommonConstants.ACCESS_MODIFIER_PRIVATE, CommonConstants.ACCESS_MODIFIER_PROTECTED, CommonConstants.ACCESS_MODIFIER_PUBLIC };
        ComboBoxPropertyDescriptor cbd = PropertyDescriptorHelper.getComboBoxPropertyDescriptor(ACCESS_MODIFIER, ACCESS_MODIFIER, values, readOnly);
        cbd.setLabelProvider(new BFArtefactScopeLabelProvider().getAccessModifierLabelRovider());
        // The name descriptor passes true rather than readOnly, so its setting does not follow the
        // edit mode.
        descriptors.add(PropertyDescriptorHelper.getPropertyDescriptor(NAME, "Name", true));
        descriptors.add(cbd);        
        // A plain PropertyDescriptor has no cell editor, so the namespace is shown but cannot be
        // edited here.
        descriptors.add(new PropertyDescriptor(NAMESPACE, "Namespace"));
        String[] depvalues = new String[]{"true","false"};
        ComboBoxPropertyDescriptor cbd2 = PropertyDescriptorHelper.getComboBoxPropertyDescriptor(DEPRECATED, DEPRECATED, depvalues, readOnly);
        cbd2.setLabelProvider(new BFArtefactScopeLabelProvider().getDeprecationLabelRovider());            
        TextPropertyDescriptor tc1 = PropertyDescriptorHelper.getTextPropertyDescriptor(DEPRECATEDCOMMENTS, DEPRECATEDCOMMENTS, readOnly);
        // Descriptors appear as name, access modifier, namespace, deprecation comments, then the
        // deprecated flag.
        descriptors.add(tc1);
        descriptors.add(cbd2);
        
        IPropertyDescriptor[] props = new IPropertyDescriptor[descriptors.size()];
        for (int i = 0; i < props.length; i++) {
            props[i] = (IPropertyDescriptor) descriptors.get(i);
        }

        return props;
    }

    public Object getPropertyValue(Object key) {
        if (key.equals(NAME)) {
            return bfArtefact.getArtefactId();
        }else if (key.equals(ACCESS_MODIFIER)) {
            // Returns combo indexes: a null modifier gives 0, and any string other than private or
            // protected, such as "public" or an unknown value, gives 2.
            if(bfArtefact.getAccessModifier()!= null){
                if (CommonConstants.ACCESS_MODIFIER_PRIVATE.equals(bfArtefact.getAccessModifier())) {
                    return 0;
                } 
                else if (CommonConstants.ACCESS_MODIFIER_PROTECTED.equals(bfArtefact.getAccessModifier())) {
                    return 1;
                }
                else{
                    return 2;
                }
            }
            return 0;
        }
        else if (key.equals(NAMESPACE)) {
            // With no stored namespace, the current namespace is shown when artefact scoping is
            // enabled, and an empty string otherwise.
            if(bfArtefact.getNamespace()== null){
                if(BpdesignerPlugin.isArtefactScopeEnabled()){
                    return BpdesignerPlugin.getCurrentNameSpace(); 
                }else {
                    return "";
                }               
            }
            return bfArtefact.getNamespace();           
        }
        else if (key.equals(DEPRECATEDCOMMENTS)) {
            if(bfArtefact.getDeprecationComments()==null) {
                // A null comment is shown as a single space.
                return " ";  
            }
            return bfArtefact.getDeprecationComments();           
        }
        else if (key.equals(DEPRECATED)) {
            // True maps to index 0 and false to 1; a null flag also reads as 1, that is, not
            // deprecated.
            if(bfArtefact.getDeprecated()!= null){
            if (bfArtefact.getDeprecated()){
                return 0;
            } 
            else {                
                return 1;
            }
        }
        return 1;
    }
        // Unrecognised keys read as an empty string.
        return "";
    }

    public boolean isPropertySet(Object key) {
        return false;
    }

    public void resetPropertyValue(Object key) {

    }

    public void setPropertyValue(Object key, Object value) {
        if (key.equals(NAME)) {
            bfArtefact.setArtefactId((String) value);
        } 
        else if (key.equals(ACCESS_MODIFIER)) {
            // The value is expected to be an Integer combo index; 0 stores private, 1 protected,
            // and any other index public.
            if (0 == ((Integer) value).intValue()) {
                bfArtefact.setAccessModifier(CommonConstants.ACCESS_MODIFIER_PRIVATE);
            } else if (1 == ((Integer) value).intValue()) {
                bfArtefact.setAccessModifier(CommonConstants.ACCESS_MODIFIER_PROTECTED);
            } 
            else {
                bfArtefact.setAccessModifier(CommonConstants.ACCESS_MODIFIER_PUBLIC);
            }
        }
        else if (key.equals(NAMESPACE)) {
            bfArtefact.setNamespace((String) value); 
        }
        else if (key.equals(DEPRECATEDCOMMENTS)) {
            bfArtefact.setDeprecationComments((String) value);
        }
        else if (key.equals(DEPRECATED)) {
            // Only 0 and 1 change the flag; any other index leaves it as it was.
            if (0 == ((Integer) value).intValue()) {
                bfArtefact.setDeprecated(true);
            } else if (1 == ((Integer) value).intValue()) {
                bfArtefact.setDeprecated(false);
            } 
        }
        // Fires for every key, including unrecognised ones that changed nothing.
        bfpListener.firePropertyListener();
    }
    
    /**
     * Builds a text descriptor whose cell editor is withheld when readOnly is true, so the cell
     * cannot be edited; otherwise the editor is created and activated at once.
     */
    public TextPropertyDescriptor createTextPropertyDescriptor(String propertyName, String label, final boolean readOnly) {
        return new TextPropertyDescriptor(propertyName, label) {

            public CellEditor createPropertyEditor(Composite parent) {
                        if(readOnly){
                             return null;
                        }
                        	CellEditor editor = super.createPropertyEditor(parent);
                                editor.activate();
                        	return editor;
            }
            
            public ILabelProvider getLabelProvider() {
                return super.getLabelProvider();
            }
        };
    }
}
