/*
 * Returns a bare list rather than a response map. It holds one five-item list per BOMapper row
 * whose f_ANYTYPEMAPFLAG or f_ISUDFENABLED equals Y, giving the id, base XSD, map data and the two
 * flags in that order.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.fennomex.bankfusion.bo.refimpl.IBOBOMapper;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetAllBOsWithComplexTypeCommand extends AbstractCommand implements Serializable {

	private static final transient Log LOGGER = LogFactory.getLog(GetAllBOsWithComplexTypeCommand.class.getName());
	
	@Override
	protected Object execute() {
		HashMap response = new HashMap();
		ArrayList params = new ArrayList();
		// The two Y values bind the two placeholders in the WHERE clause, in order.
		params.add("Y");
		params.add("Y");
		ArrayList parentList = new ArrayList();
		
		Iterator iterBO = null;
		iterBO = getRepositoryService().getAllBOsWithComplexType("BOMapper"," WHERE f_ANYTYPEMAPFLAG =?  OR f_ISUDFENABLED =? ",params,30,true);
			 while(iterBO.hasNext()) {
				 IBOBOMapper mapper = (IBOBOMapper) iterBO.next();
				ArrayList childList = new ArrayList();
				childList.add(mapper.getBoID());
				childList.add(mapper.getF_BASEXSD());
				childList.add(mapper.getF_MAPDATA());
				childList.add(mapper.isF_ANYTYPEMAPFLAG());
				childList.add(mapper.isF_ISUDFENABLED());
				parentList.add(childList);
			}	
			// There is no RESPONSEOK key; when no row matches, the caller gets an empty list.
			return parentList;
	}

	@Override
	public boolean isUpdateCommand() {
		return false;
	}

	@Override
	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	@Override
	protected void setIncomingMessageDescriptor() {
	}

}
