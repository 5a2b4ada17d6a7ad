package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command 173, artefact scope information retrieval: the scope of the artefact named in "478" of the category
 * (artefact type) in "479", read from its Resource row, under the keys of
 * WorkBenchCoreUtil.retrieveArtefactScopeInfoFromArtefact. An unknown artefact has an empty map.
 */
public class GetArtefactScopeInfoCommand extends AbstractCommand {

	private static final transient Log LOG = LogFactory.getLog(GetArtefactScopeInfoCommand.class.getName());

	protected Object execute() {
		String artefactID = (String) data.get("478");
		int artefactType = ((Integer) data.get("479")).intValue();
		HashMap<String, Object> response = new HashMap<String, Object>();
		IBOResource resource = getRepositoryService().getIBOresource(artefactID, artefactType, true);
		if (resource != null) {
			response.put("ArtefactScopeAccessModifier", resource.getF_ARTFACCESSMODIFIER());
			response.put("ArtefactScopeNamespace", resource.getF_ARTFNAMESPACE());
			response.put("ArtefactScopeDeprecated", resource.getF_ARTFDEPRECATEDFLAG());
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("< Response: " + response);
		}
		return response;
	}

	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	public boolean isUpdateCommand() {
		return false;
	}

	protected void setIncomingMessageDescriptor() {
	}
}
