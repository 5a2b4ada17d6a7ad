/*
 * Supplies label providers that turn the Integer indexes held by combo-box property cells back
 * into display text, one for access modifiers and one for the deprecation flag.
 */
package com.oblatro.bankfusion.workbenchcore.artefactscope;

import com.oblatro.bankfusion.common.constant.CommonConstants;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

public class BFArtefactScopeLabelProvider {
    
    
    /* Access Modifier Label Provider*/
    public LabelProvider getAccessModifierLabelRovider(){
        return new AccessModifierLabelRovider();
    }
    
    /**
     * Maps 0, 1 and 2 to private, protected and public, the same order as the combo values built
     * by the property source; any other number or a non-Integer falls back to the default text.
     */
    private class AccessModifierLabelRovider extends LabelProvider {
        public String getText(Object element) {
            if (element instanceof Integer) {
                Integer i = (Integer) element;
                if (CommonConstants.INTEGER_ZERO.intValue() == i.intValue()) {
                    return CommonConstants.ACCESS_MODIFIER_PRIVATE;
                } else if (1 == i.intValue()) {
                    return CommonConstants.ACCESS_MODIFIER_PROTECTED;
                }else if(2 == i.intValue()){
                    return  CommonConstants.ACCESS_MODIFIER_PUBLIC;
                }
            }
            return super.getText(element);
        }
    }
    
    /* Deprecation Label Provider*/
    public ILabelProvider getDeprecationLabelRovider(){
        return new DeprecationLabelRovider();
    }
    /**
     * Index 0 reads as "true" and 1 as "false", matching the order of the deprecation combo
     * values; any other input uses the default text.
     */
    private class DeprecationLabelRovider extends LabelProvider {
        public String getText(Object element) {
            if (element instanceof Integer) {
                Integer i = (Integer) element;
                if (CommonConstants.INTEGER_ZERO.intValue() == i.intValue()) {

                    return "true";
                } else if (1 == i.intValue()) {
                    return "false";
                }
            }
            return super.getText(element);
        }
    }
    

}
