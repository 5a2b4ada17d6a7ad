/*
 * Loads a stored resource by the ID held under "BOID" and returns its data deserialized as a
 * Wrapper. It reads from the repository service when one is present; otherwise it looks up the
 * primary key through the thread's persistence factory. It then converts the raw bytes. The
 * command is read-only and needs no command-managed transaction.
 */
package com.oblatro.bankfusion.common.runtime.toolkit.command;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.core.Wrapper;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetExpressionResourceCommand extends AbstractCommand {	
	private static final long serialVersionUID = 1L;
	public static final String cvsRevision = "$Revision: 1.3 $";
    static {
        Tracer.register(cvsRevision);
    }
    private static final transient Log logger = LogFactory.getLog(GetExpressionResourceCommand.class.getName());

	protected Object execute()  {
		String resourceID = (String) data.get("BOID");
		if (logger.isDebugEnabled()) {
			logger.debug("> resourceID:" + resourceID);
		}
		
		IBOResource resourceItem =null;
		// The repository service is preferred; the persistence factory lookup is only the fallback
		// when getRepositoryService returns null.
		if(null != getRepositoryService())
			resourceItem = getRepositoryService().getResource("Resource", resourceID, false);
			else
			resourceItem = (IBOResource)BankFusionThreadLocal.getPersistanceFactory().findByPrimaryKey("Resource", resourceID, false);
		// If either lookup returns null, this line throws NullPointerException.
		byte[] buffer = resourceItem.getF_RESOURCEDATA();

		// The stored bytes must deserialize to a Wrapper, or the cast throws ClassCastException.
		Wrapper response = (Wrapper) BankFusionIOSupport.convertFromBytes(buffer);
		if (logger.isDebugEnabled()) {
			logger.debug("< Response: " + response);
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
			// Passes null, so no incoming message descriptor is set for this command.
			msgTransformer.setIncomingMessageDescriptor(null);
	}
}
