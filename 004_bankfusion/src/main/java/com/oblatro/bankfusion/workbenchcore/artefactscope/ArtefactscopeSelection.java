/*
 * Wraps one artefact, its edit mode and a property listener as a workbench selection, so the
 * properties view can adapt it into a property source for that artefact.
 */
package com.oblatro.bankfusion.workbenchcore.artefactscope;

import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;
import com.oblatro.bankfusion.workbenchcore.IBankFusionPropertyListener;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.views.properties.IPropertySource;

public class ArtefactscopeSelection implements ISelection, IAdaptable {

    private BankFusionArtefact  bankfusionArtefact;
    private Integer editMode;
    private IBankFusionPropertyListener bfpListener;
    
    public ArtefactscopeSelection(BankFusionArtefact bankfusionArtefact, Integer editMode, IBankFusionPropertyListener bfpListener) {       
        this.bankfusionArtefact = bankfusionArtefact;          
        this.editMode = editMode;
        this.bfpListener = bfpListener;
    }

    /**
     * Always non-empty, since the selection is built around a single artefact.
     */
    public boolean isEmpty() {
        return false;
    }

    public Object getAdapter(Class key) {
        if (key.equals(IPropertySource.class)) {
            // A fresh property source is built on each request, carrying the same three values
            // given to the constructor.
            return new BFArtefactScopePropertySource(bankfusionArtefact,editMode, bfpListener);
        }
        return null;
    }

}
