package com.oblatro.bankfusion.workbenchcore.artefactscope;

import com.oblatro.bankfusion.common.constant.CommonConstants;
import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;
import com.fennomex.bankfusion.bpdesigner.BPDConstants;
import com.fennomex.bankfusion.bpdesigner.BpdesignerPlugin;
import com.fennomex.bankfusion.core.MetaDataWrapper;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Contains all utility methods associated with the Artefact scoping feature on the BPD Designer end.
 */
public class ScopingInfoIssuer {

    // tells if the namespace was null for the open artefact before being set through this class, thus if it was set to the current namespace,
    // the new value must be ignored and it should be written as a blank namespace back to the file
    private boolean initialBlankNamespace = false;
    
    /**
     * Stamps the artefact's properties with their default values/current namespace. The value is fetched from the editor.
     *
     * @param artefact the artefact whose properties need to be set
     * @param parent the parent shell
     * @param domain the editor domain
     * @return the status flag of the operation
     */
    public boolean stampScopingInfo(BankFusionArtefact artefact, Shell parent, EditingDomain domain){
        String namespace = artefact.getNamespace();
        // After stampInitialScopingInfo has filled a blank namespace in memory, the namespace is
        // still treated as blank here, so the user is asked again.
        if (initialBlankNamespace) {
            namespace = "";
        }
        // Returns false only when the user declines. When no current namespace exists, or a
        // namespace is already set, it returns true without asking.
        if(BpdesignerPlugin.getCurrentNameSpace() != null && (namespace == null || namespace.trim().equals(""))){
            if(MessageDialog.openQuestion(parent,"Artefact Scoping","Do you want to save the artefact in your current namespace?")){
                // The namespace goes through the command stack, so the change can be undone. The
                // modifier is defaulted to public only when it is blank.
                domain.getCommandStack().execute(SetCommand.create(domain, artefact, WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__NAMESPACE, BpdesignerPlugin.getCurrentNameSpace()));
                if(artefact.getAccessModifier()== null || artefact.getAccessModifier().trim().equals("")){
                    domain.getCommandStack().execute(SetCommand.create(domain, artefact, WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__ACCESS_MODIFIER, CommonConstants.ACCESS_MODIFIER_PUBLIC));
                }              
                // Cleared once the artefact really holds the current namespace, so later saves see
                // a non-blank namespace and do not ask.
                initialBlankNamespace = false;
                return true;
            }
            else{
                return false;
            }            
        }
        return true;
    }
    
    /**
     * Stamps the initial access modifier of the given file in memory.
     * If no IFile is given, the session property is set on the resource found at the given path;
     * otherwise the modifier and the current namespace are set directly on the artefact.
     *
     * @param file the Ifile for which the access modifier is to be stamped.
     * @param path the path of the file
     * @param selectedModifier modifier which is to be stamped
     * @param artefact the artefact
     */
    public void setSelectedModifierInFile(IFile file, String path, String selectedModifier, BankFusionArtefact artefact){
        try{ 
            // Without an IFile, the path is resolved in the workspace and the modifier is held as
            // an in-memory session property. If the path does not resolve to a file, nothing is
            // stored.
            if (file == null){
                IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(path));
                if (resource instanceof IFile) {
                    ((IFile) resource).setSessionProperty(BPDConstants.QN_INITIAL_ACCESS_MODIFIER, selectedModifier);
                }
            }else
            {
                // "invalid" stands for no chosen modifier and becomes public. selectedModifier
                // must not be null in this branch.
                selectedModifier =  selectedModifier =  selectedModifier.equals("invalid") ?  CommonConstants.ACCESS_MODIFIER_PUBLIC : selectedModifier;
                // These are set directly on the artefact, not through a command stack, so they
                // cannot be undone.
                artefact.setAccessModifier(selectedModifier);
                artefact.setNamespace(BpdesignerPlugin.getCurrentNameSpace());
                
            }
        }
        catch(CoreException e){     
            Object o = null;
        } 
    }
    
    /**
     * Sets the property of the current open form
     *
     * @param file the Ifile for which the access modifier is to be stamped.
     * @param path the path of the file
     * @param selectedModifier modifier which is to be stamped
     */
    public void setSelectedModifierForScreen(IFile file, String path, String selectedModifier){
        try{ 
            if (file == null){
                IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(path));;
                if (resource instanceof IFile) {
                    ((IFile) resource).setSessionProperty(BPDConstants.QN_INITIAL_ACCESS_MODIFIER, selectedModifier);
                }
            } else {
                // Unlike setSelectedModifierInFile, the given IFile only receives the session
                // property. No artefact is touched.
                file.setSessionProperty(BPDConstants.QN_INITIAL_ACCESS_MODIFIER, selectedModifier);
            }
        }
        catch(CoreException e){     
            Object o = null;
        } 
    }
    
    /**
     * Stamps the initial access modifier and the namespace to the artefact.
     *
     * @param file the IFile whose artefact needs to be stamped with the initial properties
     * @param artefact the artefact
     * @param domain the editor domain
     * @return the status flag 
     */
    public boolean stampInitialScopingInfo(IFile file, BankFusionArtefact artefact, EditingDomain domain){
        try{
            Object initialAccessModifierObj  = file.getSessionProperty(BPDConstants.QN_INITIAL_ACCESS_MODIFIER);
            if(initialAccessModifierObj != null){ 
                // "invalid" means no modifier is applied, but the property is still cleared below,
                // so only the first call after it is stamped consumes it.
                if(!"invalid".equals(initialAccessModifierObj.toString())){
                    domain.getCommandStack().execute(SetCommand.create(domain, artefact, WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__ACCESS_MODIFIER, (String)initialAccessModifierObj));
                }
                //clear the session property for initial access modifier
                file.setSessionProperty(BPDConstants.QN_INITIAL_ACCESS_MODIFIER,null);
                // The namespace is filled only when a session property was present.
                if(BpdesignerPlugin.getCurrentNameSpace() != null && (artefact.getNamespace() == null || artefact.getNamespace().trim().equals(""))){
                    domain.getCommandStack().execute(SetCommand.create(domain, artefact, WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__NAMESPACE, BpdesignerPlugin.getCurrentNameSpace()));
                }
            }
            //If a blank namespace for the open artefact has been found, simply write back an empty namespace value to the file
            if(artefact.getNamespace().equals("")){
                initialBlankNamespace = true;
                if(BpdesignerPlugin.getCurrentNameSpace() != null){
                    artefact.setNamespace(BpdesignerPlugin.getCurrentNameSpace());
                }
            }               
            return false;
        }
        catch (Exception e){ 
            return false;                        
        }            
    }
    
    /**
     * Stamps the initial access modifier, namespace, deprecation flag and deprecation comments 
     * @param file the IFile whose metadata needs to be stamped
     * @param wrapper metadata wrapper object
     * @param isNewFile whether the file is newly created
     * @return the status flag
     */
    public boolean stampInitialScopingInfo(IFile file, MetaDataWrapper wrapper, boolean isNewFile){
        try{
            Object initialAccessModifierObj  = file.getSessionProperty(BPDConstants.QN_INITIAL_ACCESS_MODIFIER);
            if(initialAccessModifierObj != null){ 
                // Keys "473" and "474" are filled the same way the artefact overload fills the
                // namespace and the access modifier.
                if(!"invalid".equals(initialAccessModifierObj.toString())){
                    wrapper.getMetaData().put("474", initialAccessModifierObj.toString()); //$NON-NLS-N$
                }
                //clear the session property for initial access modifier
                file.setSessionProperty(BPDConstants.QN_INITIAL_ACCESS_MODIFIER,null);
                if(BpdesignerPlugin.getCurrentNameSpace() != null && (wrapper.getProperty("473") == null || wrapper.getProperty("473").toString().trim().equals(""))){ //$NON-NLS-N$
                    wrapper.getMetaData().put("473", BpdesignerPlugin.getCurrentNameSpace());   //$NON-NLS-N$
                }
            }
            // Only existing files get defaults. New files rely on the session property branch
            // above.
            if(!isNewFile){
                if(wrapper.getProperty("473") == null || wrapper.getProperty("473").equals("")){ //$NON-NLS-N$
                    initialBlankNamespace = true;
                    // This may store null when there is no current namespace. The flag still makes
                    // stampScopingInfo treat the value as blank.
                    wrapper.getMetaData().put("473", BpdesignerPlugin.getCurrentNameSpace());   //$NON-NLS-N$
                }
                if(wrapper.getProperty("474") == null || wrapper.getProperty("474").equals("")){ //$NON-NLS-N$
                    wrapper.getMetaData().put("474", CommonConstants.ACCESS_MODIFIER_PUBLIC);   //$NON-NLS-N$
                }
                if(wrapper.getProperty("475") == null || wrapper.getProperty("475").equals("")){ //$NON-NLS-N$
                    // Stored as a Boolean, not a string.
                    wrapper.getMetaData().put("475", false);   //$NON-NLS-N$
                }
                if(wrapper.getProperty("476") == null || wrapper.getProperty("476").equals("")){ //$NON-NLS-N$
                    wrapper.getMetaData().put("476", "");   //$NON-NLS-N$
                }
            }                             
            return false;
        }
        catch (Exception e){ 
            return false;                        
        }
    }

    /**
     * Stamps the properties on the metadata wrapper object.
     *
     * @param wrapper metadata wrapper object
     * @param parent the parent shell
     * @return the status flag of the operation
     */
    public boolean stampScopingInfo(MetaDataWrapper wrapper, Shell parent){
        Object nameSpace = wrapper.getProperty("473");  //$NON-NLS-N$
        // This mirrors the artefact overload: blank or flagged values prompt the user, a decline
        // returns false, and everything else returns true.
        if (initialBlankNamespace) {
            nameSpace = "";
        }
        if(BpdesignerPlugin.getCurrentNameSpace() != null && (nameSpace == null || nameSpace.toString().trim().equals(""))){
            if(MessageDialog.openQuestion(parent,"Artefact Scoping","Do you want to save the artefact in your current namespace?")){
                wrapper.getMetaData().put("473", BpdesignerPlugin.getCurrentNameSpace());   //$NON-NLS-N$
                Object modifier = wrapper.getProperty("474");                               //$NON-NLS-N$
                if(modifier == null || modifier.toString().trim().equals("")) {
                    wrapper.getMetaData().put("474", CommonConstants.ACCESS_MODIFIER_PUBLIC);    //$NON-NLS-N$
                }              
                initialBlankNamespace = false;
                return true;
            }
            else{
                return false;
            }            
        }
        return true;
    }
    
    // Dialog for choosing an access modifier; not used within this class
    private class ScopingOptionDialog extends Dialog {

        private String selectedModifier = null;

        protected ScopingOptionDialog(Shell parentShell) {
            super(parentShell);
        }

        public String getSelectedModifier() {
            return selectedModifier;
        }

        protected Control createDialogArea(Composite parent) {
            Composite composite = (Composite) super.createDialogArea(parent);
            GridLayout gLayout = new GridLayout();
            gLayout.numColumns = 2;
            composite.setLayout(gLayout);

            Label label = null;
            // The first two labels are empty fillers for the two-column grid, so the prompt text
            // starts on the second row.
            label = new Label(composite, SWT.WRAP);
            label = new Label(composite, SWT.WRAP);
            label = new Label(composite, SWT.WRAP);
            label.setText("Please select the access modifier which you want to apply for this artefact");

            // Create RadioGroupFieldEditor
            String[][] radioOptions = new String[][] {
                    { "public", "public" },
                    { "protected", "protected" },
                    { "private", "private" } };
            RadioGroupFieldEditor radio = new RadioGroupFieldEditor("radio", "Access Modifiers", 3,
                    radioOptions, parent, true);
            radio.setPropertyChangeListener(new IPropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent event) {
                    // This stays null until the user picks a radio option. The values are the
                    // lowercase strings in radioOptions.
                    selectedModifier = (String) event.getNewValue();

                }

            });

            return composite;
        }

        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText("Change access modifier");
        }

    }
}
