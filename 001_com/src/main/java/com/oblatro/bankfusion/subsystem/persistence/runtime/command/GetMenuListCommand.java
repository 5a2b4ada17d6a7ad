/*
 * Reads every Category record and returns a list of three parallel lists: category ids, display
 * names and application ids, so index i in each refers to the same category. Each display name is
 * looked up in the Category resource bundle for the current user's locale. When the bundle or the
 * key is absent, it falls back to the category's stored description.
 */
package com.oblatro.bankfusion.subsystem.persistence.runtime.command;

import com.fennomex.bankfusion.bo.refimpl.IBOCategory;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetMenuListCommand extends AbstractCommand {

	public static final String cvsRevision = "$Revision: 1.3 $";// $NON-NLS-1$
	static {
		Tracer.register(cvsRevision);// $NON-NLS-1$
	}
	/** logger object */
	private static final transient Log logger = LogFactory
			.getLog(GetMenuListCommand.class.getName());

	/*
	 * (non-Javadoc)
	 * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
	 */
	public Object execute() {
		if (logger.isDebugEnabled()) {
			logger.debug("> "); //$NON-NLS-1$
		}

		Iterator menuIt = BankFusionThreadLocal.getPersistanceFactory()
				.findAll("Category", 30, true); //$NON-NLS-1$
		ArrayList menuList = new ArrayList();
		ArrayList menuIdList = new ArrayList();
		ArrayList menuNameList = new ArrayList();
		ArrayList applicationIdList = new ArrayList();

		IBOCategory menuItem = null;
		String categoryId = null;
		String localisedDesc = null;
		String BUNDLE_NOT_FOUND = "BUNDLE NOT FOUND";
		String LOCALIZED_MESSAGE_NOT_FOUND = "LOCALIZED MESSAGE NOT FOUND";

		
		
		ResourceBundle bundle = BankFusionMessages.getLocalisedMessage("Category", BankFusionThreadLocal.getUserSession().getUserLocale());
		
		while (menuIt.hasNext()) {
			menuItem = (IBOCategory) menuIt.next();
			categoryId = menuItem.getBoID();

			applicationIdList.add(menuItem.getF_APPLICATIONID());
			// The id is recorded before spaces are replaced, so the returned ids keep their
			// original form and only the bundle key uses underscores.
			menuIdList.add(categoryId);
			
			// Bundle keys use underscores in place of spaces; for example, a category id of Loan
			// Setup is looked up as Loan_Setup.
			categoryId	=	categoryId.replaceAll(" ", "_");
			
			if(bundle!=null){
				// getObject throws for a missing key, so check for it first
				Object categoryDesc = bundle.containsKey(categoryId) ? bundle.getObject(categoryId) : null;
				
				if(categoryDesc!=null){					
					localisedDesc = categoryDesc.toString().trim();				
				}else {
					localisedDesc = LOCALIZED_MESSAGE_NOT_FOUND;
				}
			}else{
				localisedDesc = BUNDLE_NOT_FOUND;				
			}
			// The two marker strings only signal a failed lookup, so a bundle text that is exactly
			// one of them is also replaced by the stored description.
			if(LOCALIZED_MESSAGE_NOT_FOUND.equals(localisedDesc)||BUNDLE_NOT_FOUND.equals(localisedDesc)){
				menuNameList.add(menuItem.getF_DESCRIPTION());
			}else{
				menuNameList.add(localisedDesc);
			}		
			
		}
		// This order fixes the positions: ids at index 0, names at 1, application ids at 2.
		menuList.add(menuIdList);
		menuList.add(menuNameList);
		menuList.add(applicationIdList);
		if (logger.isDebugEnabled()) {
			logger.debug("< Response: " + menuList); //$NON-NLS-1$
		}
		
		return menuList;
		
	}

	public boolean isUpdateCommand() {
		return false;
	}

	public boolean isCommandManagedTxnReqd() {
		// management of persistence is done by calling command
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
	 */
	protected void setIncomingMessageDescriptor() {
		msgTransformer.setIncomingMessageDescriptor(null);
	}

}
