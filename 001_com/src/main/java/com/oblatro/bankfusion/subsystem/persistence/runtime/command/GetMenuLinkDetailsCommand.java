/*
 * Reads every MenuLink record and groups the links by child menu id. It returns a map from each
 * child id to a list of MenuLinkDetailsDT entries that carry the parent id, child id and sort
 * order. A child that sits under several parents collects one entry per link, in the order the
 * records are returned.
 */
package com.oblatro.bankfusion.subsystem.persistence.runtime.command;

import com.oblatro.bankfusion.common.model.MenuLinkDetailsDT;
import com.fennomex.bankfusion.bo.refimpl.IBOMenuLink;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetMenuLinkDetailsCommand extends AbstractCommand{
	
	public static final String cvsRevision = "$Revision: 1.3 $";
    static {
        Tracer.register(cvsRevision);
    }
	private static final transient Log logger = LogFactory
	.getLog(GetMenuLinkDetailsCommand.class.getName());

	@Override
	protected Object execute() {
		if (logger.isDebugEnabled()) {
			logger.debug("> ");
		}

		/* contains the menu items */
		HashMap menuParentMenuIdMap = new HashMap();

		/* get all menu items */
		Iterator menuItems = BankFusionThreadLocal.getPersistanceFactory()
				.findAll("MenuLink", 200, true);
		IBOMenuLink menuLink = null;
		String childId = null;
		String parentId = null;
		int sortOrder = -1;
		ArrayList linkDetailsList = new ArrayList();
		while (menuItems.hasNext()) {
			menuLink = (IBOMenuLink) menuItems.next();
			childId = menuLink.getF_CHILDMENUID();
			parentId = menuLink.getF_PARENTMENUID();
			sortOrder = menuLink.getF_SORTORDER();
			// The list is looked up for every row, so a second link for the same child is appended
			// rather than replacing the first; for example, rows (P1, M1) and (P2, M1) give M1 ->
			// [P1 entry, P2 entry].
			linkDetailsList = (ArrayList)menuParentMenuIdMap.get(childId);
			if(linkDetailsList == null) {
				linkDetailsList = new ArrayList();
			}
			MenuLinkDetailsDT linkDetails = new MenuLinkDetailsDT(parentId,childId,sortOrder);
			linkDetailsList.add(linkDetails);
			menuParentMenuIdMap.put(childId, linkDetailsList);
			if (logger.isDebugEnabled()) {
				logger.debug("< Response: " + menuParentMenuIdMap);
			}
		}
		return menuParentMenuIdMap;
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
		msgTransformer.setIncomingMessageDescriptor(null);

	}

}
