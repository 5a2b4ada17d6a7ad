/*
 * Builds one application registry from the Host, HostVersion and HostModule records read through
 * the thread's persistence factory, and returns it as the only element of a list. Each host
 * becomes a profile whose id is its display name. Its versions and modules are attached by
 * scanning the whole version and module lists for rows whose host id matches the host's
 * business-object id, ignoring case.
 */
package com.oblatro.bankfusion.subsystem.persistence.runtime.command;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.ApplicationArtefactsRegistry;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.ApplicationCategoriesProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.ApplicationProfile;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.bo.refimpl.IBOHost;
import com.fennomex.bankfusion.bo.refimpl.IBOHostModule;
import com.fennomex.bankfusion.bo.refimpl.IBOHostVersion;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GetApplicationsDetailsCommand extends AbstractCommand{

	public static final String cvsRevision = "$Revision: 1.1 $";	 //$NON-NLS-1$
    static {
        Tracer.register(cvsRevision);
    }
	
	@Override
	public Object execute() {
				
		ApplicationArtefactsRegistry appReg = new ApplicationArtefactsRegistry();
			
		// All three tables are read up front, so the loops below work on in-memory lists; each
		// host costs one pass over the versions and one over the modules.
		List applicationList = BankFusionThreadLocal.getPersistanceFactory().findAll("Host",null, false);
		List applicationVersions = BankFusionThreadLocal.getPersistanceFactory().findAll("HostVersion",null, false);
		List applicationModules = BankFusionThreadLocal.getPersistanceFactory().findAll("HostModule",null, false);
		
		Vector applicationVector = new Vector();
		
		// With no hosts the registry's application list is never set, but the registry is still
		// returned inside the list.
		if(applicationList!=null && !applicationList.isEmpty()) {
			for(int i=0;i<applicationList.size();i++) {
				IBOHost host = (IBOHost)applicationList.get(i);
				ApplicationProfile profile = new ApplicationProfile();
				
				profile.setApplicationId(host.getF_HOSTDISPLAYNAME());
				
				// A host with no matching rows gets an empty vector, while an empty version table
				// leaves the profile's version unset; modules behave the same way.
				if(applicationVersions!=null && !applicationVersions.isEmpty()) {
					Vector versionsVector = new Vector();	
						for(int j=0;j<applicationVersions.size();j++) {
							IBOHostVersion hostVersion = (IBOHostVersion)applicationVersions.get(j);
							if(host.getBoID().equalsIgnoreCase(hostVersion.getF_HOSTID())) {
								versionsVector.add(hostVersion.getF_HOSTVERSION());
							}
						}
						profile.setApplicationVersion(versionsVector);					
				}
				if(applicationModules!=null && !applicationModules.isEmpty()) {
					ApplicationCategoriesProfile categories = new ApplicationCategoriesProfile();
					Vector modulesVector = new Vector();
					for(int j=0;j<applicationModules.size();j++) {
						IBOHostModule hostModule = (IBOHostModule)applicationModules.get(j);
						if(host.getBoID().equalsIgnoreCase(hostModule.getF_HOSTID())) {
							modulesVector.add(hostModule.getF_HOSTMODULEDISPLAYNAME());
						}
					}
					categories.setCategory(modulesVector);
					profile.setCategories(categories);
				}
				applicationVector.add(profile);
				// The same vector is handed over on every pass, so after the loop the registry
				// holds every profile in read order.
				appReg.setApplicationList(applicationVector);
			}
			
		}
		ArrayList apps = new ArrayList();
		apps.add(appReg);
		
		return apps;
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
