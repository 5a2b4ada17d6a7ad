/*
 * Collects an artefact's scope settings (access modifier, namespace, deprecation flag), either
 * from the in-memory artefact or through a synchronous messaging command, and checks those
 * settings before a save. validateArtefactScopeData runs the three instance checks in a fixed
 * order and reports the first failure in an Eclipse error dialog through showErrorMessageDialog.
 * The retrieval methods are static, and no method keeps state between calls.
 */
package com.oblatro.bankfusion.workbenchcore.util;

import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;
import com.fennomex.bankfusion.bpdesigner.BpdesignerPlugin;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.core.MessagingManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;

public class WorkBenchCoreUtil {
	

	/**
	 * Copies the three scope properties into a new map under fixed string keys; the artefact must
	 * not be null.
	 */
	public static HashMap <String, Object> retrieveArtefactScopeInfoFromArtefact(BankFusionArtefact artefact){
		HashMap <String, Object> artefactScopeMap = new HashMap <String, Object>();
		
		artefactScopeMap.put("ArtefactScopeAccessModifier", artefact.getAccessModifier());
		artefactScopeMap.put("ArtefactScopeNamespace", artefact.getNamespace());
		artefactScopeMap.put("ArtefactScopeDeprecated", artefact.getDeprecated());
		return artefactScopeMap;
	}

	/**
	 * Runs the lookup synchronously and returns the reply only when it is a Map; any other reply,
	 * including null, returns null, so callers must check for it.
	 */
	public static Map<String,Object> retrieveArtefactScopeInfoFromDatabase(String artefactName, int artefactCategory){
		// command 173: artefact scope information retrieval
		CommandHelper commandHelper = new CommandHelper(173);
		HashMap commandHash = commandHelper.getData();
		// The name and category go into the command's data map before execution, under the string
		// keys shown.
		commandHash.put("478", artefactName);
		commandHash.put("479", artefactCategory);
		Object obj = MessagingManager.getInstance().executeCommandSync(commandHelper);
		Map artefactScopeMap = null;
		if(obj instanceof Map){
			artefactScopeMap = (Map<String,Object>)obj;
		}
		return artefactScopeMap;
	}
	
	public void showErrorMessageDialog(String title,String msg,IWorkbenchPartSite site){
		Shell shell = site.getShell();
		MessageDialog.openError(shell, title, msg);
	}
	
	public boolean isValidNamespace(BankFusionArtefact artefact){
			
		boolean result = true;
		final String nameSpace = BpdesignerPlugin.getCurrentNameSpace();
		// With no current namespace every artefact passes; otherwise the match is exact and
		// case-sensitive, so a null artefact namespace fails.
		if(nameSpace != null){
			if(!BpdesignerPlugin.getCurrentNameSpace().equals(artefact.getNamespace())){
				result = false;
			}
		}
		return result;	
	}
	
	public boolean isValidAccessModifier(BankFusionArtefact artefact){
		boolean result = true;
		Set<String> accessModifierSet = new HashSet<String>();
		accessModifierSet.add("private");
		accessModifierSet.add("protected");
		accessModifierSet.add("public");
		// Only exact lowercase values pass: "Public" or null fails, since none of them was added
		// to the set.
		if(!accessModifierSet.contains(artefact.getAccessModifier())){
			result = false;
		}
		return result;
	}
	
	public boolean ifEmptyDeprecatedComments(BankFusionArtefact artefact){
		
		String depComments = null;
		if(artefact.getDeprecated()){
			depComments = artefact.getDeprecationComments();
			// Fails only for a deprecated artefact whose comments are null or whitespace, e.g. "
			// "; an artefact that is not deprecated passes whatever its comments.
			if(depComments == null || depComments.trim().length() <= 0){
				return false;
			}
		}
		return true;
	}
	
	public boolean validateArtefactScopeData(BankFusionArtefact artefact,IWorkbenchPartSite site){
		String errorTitle = null;
		String errmsg = null;
		
		// Checks stop at the first failure, so an artefact with both a bad modifier and a bad
		// namespace shows only the modifier dialog.
		if(! isValidAccessModifier(artefact)) {
			errorTitle = "Error on save";
			errmsg="Invalid accessmodifier";
			showErrorMessageDialog(errorTitle,errmsg,site);

			return false;
		}
	
		if(! isValidNamespace(artefact)) {
			errorTitle = "Error on save";
			errmsg="Invalid namespace";
			showErrorMessageDialog(errorTitle,errmsg,site);
			return false;
		}
	
		if(! ifEmptyDeprecatedComments(artefact)) {
			errorTitle = "Error on save";
			errmsg="Missing Deprecated Comments";
			showErrorMessageDialog(errorTitle,errmsg,site);
			return false;
		}

		return true;		
	}
}
