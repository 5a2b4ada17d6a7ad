/*
 * Lists artefacts of the numeric type given in BFARTEFACTTYPE for the tree path element sent as
 * the first item of INPUTDATA. The result of getAllArtefacts goes under GETALLARTEFACTS and that
 * of addArtefactsWithPermissionConfigured under RESPONSE, with RESPONSEOK TRUE. A bad type turns
 * into RESPONSEOK FALSE plus ERROR_MSG.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreePathElement;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIArtefactsDataProvider;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Gets all the artefact details. 
 */
public class GetAllArtefactsCommand extends AbstractCommand {
	
		@Override
		protected Object execute() {
		
			HashMap response = new HashMap();
			SecurityGUIArtefactsDataProvider secDataProv = new SecurityGUIArtefactsDataProvider(environment);
			String artefactID  = (String) data.get("BFARTEFACTTYPE");
				
			try{
				// For example, "12" parses to 12, while a null or non-numeric value throws
				// NumberFormatException, which is caught below.
				int id = Integer.parseInt(artefactID);
				// Without INPUTDATA only the type is checked, and the reply carries RESPONSEOK
				// TRUE with no lists.
				if (data.get("INPUTDATA") != null) {
					List inputData = (List) data.get("INPUTDATA");
					// Only the first list element is read; an empty list throws
					// IndexOutOfBoundsException, which neither catch handles.
					SecurityTreePathElement pathElement = (SecurityTreePathElement) inputData.get(0);
					List allArtefacts = secDataProv.getAllArtefacts(id,pathElement);
					response.put("GETALLARTEFACTS", allArtefacts);
					List artefactsWithPermission = secDataProv.addArtefactsWithPermissionConfigured(id,pathElement);
					response.put("RESPONSE", artefactsWithPermission);
				}
				response.put("RESPONSEOK", Boolean.TRUE);
			}catch(NumberFormatException exception){
					response.put("RESPONSEOK", Boolean.FALSE);
					response.put("ERROR_MSG", exception.getMessage());
			}
			catch(IllegalArgumentException exception){
				response.put("RESPONSEOK", Boolean.FALSE);
				response.put("ERROR_MSG", exception.getMessage());
			}
			
			return response;
		}
	
		@Override
		public boolean isCommandManagedTxnReqd() {
			return false;
		}
	
		@Override
		public boolean isUpdateCommand() {
			return false;
		}
	
		@Override
		protected void setIncomingMessageDescriptor() {
		}
	
}
