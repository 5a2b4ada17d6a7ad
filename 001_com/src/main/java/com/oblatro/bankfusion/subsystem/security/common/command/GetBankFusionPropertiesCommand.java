/*
 * Collects feature flags for the caller: the multi-branch, multi-zone and multi-app settings from
 * conf/bankfusion.properties, each defaulting to FALSE, the DFA support flag from the RSA
 * properties, and a map of branch ids to branch names. The branch map is filled only when
 * multi-branch is on and multi-zone and multi-app are off. It is read from the first zone found,
 * through a private persistence factory under the system user's security context. The result map
 * is a static field, so every call and every instance writes into and returns the same map object.
 */
package com.oblatro.bankfusion.subsystem.security.common.command;

import bf.com.oblatro.bankfusion.attributes.all.RSAProperties;

import com.oblatro.bankfusion.subsystem.security.runtime.impl.DFAProperties;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.UserPasswordAuthenticationToken;
import com.oblatro.bankfusion.subsystem.security.user.mbean.impl.UserService;
import com.oblatro.bankfusion.subsystem.security.user.runtime.impl.UserDetailsProvider;
import com.fennomex.bankfusion.bo.refimpl.IBOBranch;
import com.fennomex.bankfusion.bo.refimpl.IBOZone;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Iterator;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This command will fetch the required properties of the bankfusion.properties file
 */

public class GetBankFusionPropertiesCommand extends AbstractCommand {

    private static final long serialVersionUID = 1L;

    public static final String CVSREVISION = "$Revision: 1.9 $";//$NON-NLS-1$

    static {
        Tracer.register(CVSREVISION);//$NON-NLS-1$
    }

    private static final transient Log logger = LogFactory.getLog(GetBankFusionPropertiesCommand.class.getName());

    /**
     * Each execute overwrites the same five keys, so a caller holding an earlier result sees the
     * newer values.
     */
    private static HashMap<String, Object>  propertyHash = new HashMap<String, Object>();

    public Object execute() {

        if (logger.isDebugEnabled()) {
            logger.debug("> "); //$NON-NLS-1$
        }
        String isMultiBranchEnabled = getBankFusionPropertyValue();
        // MultiZoneEnabled is parsed and stored as a Boolean, while the other two flags stay as
        // raw property strings.
        boolean multiZoneEnabled = Boolean.parseBoolean(BankFusionPropertySupport.getProperty(
                "conf/bankfusion.properties", "MultiZoneEnabled", "FALSE"));
        String multiAppEnabled = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "MultiAppEnabled","FALSE");
        propertyHash.put("MultiBranchEnable", isMultiBranchEnabled);// will either be TRUE OR FALSE so no need to encrypt
        
        propertyHash.put("MultiZoneEnabled", multiZoneEnabled);// will either be TRUE OR FALSE so no need to encrypt
        propertyHash.put("MultiAppEnabled", multiAppEnabled);
        
        HashMap<String, String> zoneBranchMap = new HashMap<String, String>();
        
        // The string flags are compared ignoring case, so true or False count as TRUE or FALSE;
        // any other multi-app value, blank included, skips the branch lookup.
        if("TRUE".equalsIgnoreCase(isMultiBranchEnabled) && !multiZoneEnabled &&( "FALSE".equalsIgnoreCase(multiAppEnabled)))
        {
        	zoneBranchMap = getBranchListForSingleZone();
        	
        }
        RSAProperties properties = DFAProperties.getAllRSAProperties();
        String rsaSupport=properties.getDFASupport().toString();// will either be TRUE OR FALSE so no need to encrypt
        
        
        // Outside the single-zone case this is an empty map; inside it, it is null when no zone
        // exists or when the lookup fails before the branch map is created.
        propertyHash.put("BRANCHSORTCODE", zoneBranchMap);
        propertyHash.put("RSASupport", rsaSupport);
        
        
        if (logger.isDebugEnabled()) {
            logger.debug("< Response: " + propertyHash.toString()); //$NON-NLS-1$
        }
        return propertyHash;

    }

    private String getBankFusionPropertyValue() {

        return BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "MultiBranchEnable", "FALSE");

    }

    public boolean isUpdateCommand() {
        // read (no DB update) command
        return false;
    }

    public boolean isCommandManagedTxnReqd() {
        return true;
    }

    protected void setIncomingMessageDescriptor() {
        msgTransformer.setIncomingMessageDescriptor(null);
    }
    
    private HashMap<String, String> getBranchListForSingleZone() {
		IPersistenceObjectsFactory factory = null;
		HashMap<String, String> branchMap = null;
		// Tracks whether a transaction is open on the current factory, so only that one is rolled
		// back in the catch block or committed in the finally block.
		boolean txnOpen = false;
		try 
		{
			IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
			IPersistenceService persServ = (IPersistenceService) serviceManager.getServiceForName("PersistenceService");
		    factory = persServ.getPrivatePersistenceFactory(true);
		    setSecurityContextAuthentication(serviceManager, factory);
		    factory.beginTransaction();
		    txnOpen = true;
			Iterator<IBOZone> zonesIter = factory.findAll("Zone", 5000, true);
			// The zone transaction is committed straight after the query and the flag is cleared,
			// so a later failure does not roll back a transaction that is already committed.
			factory.commitTransaction();
			txnOpen = false;
			// Only the first zone is used; its system prefix selects the zonal factory that holds
			// the branches.
			if(zonesIter.hasNext()) {
			    IBOZone zone = (IBOZone)zonesIter.next();
			    factory =  persServ.getZonalPersistenceFactory(zone.getF_SYSTEMPREFIX());
			    factory.beginTransaction();
			    txnOpen = true;
				Iterator<IBOBranch> branchIterator = factory.findAll("Branch", 5000, true);
				branchMap = new HashMap<String, String>();
				while (branchIterator.hasNext()) {
				    IBOBranch eachBranch = (IBOBranch) branchIterator.next();
				    // A repeated branch id keeps the last name read.
				    branchMap.put(eachBranch.getBoID(), eachBranch.getF_BRANCHNAME());
				    
				}
			}		
		}
		catch(Exception exec)
		{
			logger.error(exec.getMessage(), exec);
			if (txnOpen) {
				txnOpen = false;
				factory.rollbackTransaction();
			}
		}
		finally{
			// On the normal path the branch transaction is still open here and gets committed;
			// after a caught failure the flag is already false.
			if (txnOpen) {
				factory.commitTransaction();
			}
		}
		return branchMap;
	}

	private void setSecurityContextAuthentication(
			IServiceManager serviceManager, IPersistenceObjectsFactory factory) {
		UserService userSession = (UserService) serviceManager.getServiceForName("UserService");
		IUserSession systemSession  = userSession.getUserSession(userSession.getUserLocatorAsObject("system"));
		// An authenticated context from the system user's session is reused as is. Otherwise the
		// factory sits on the thread only while the system permissions are loaded, and a system
		// token carrying them is set on the thread's context.
		if ((systemSession != null) && (systemSession.getSecurityContext() != null) && (((SecurityContext)systemSession.getSecurityContext()).getAuthentication()!=null)){
			SecurityContextHolder.setContext((SecurityContext) systemSession.getSecurityContext());
		} else {
			BankFusionThreadLocal.setPersistanceFactory(factory);
			UserDetailsProvider userDetailsProvider = new UserDetailsProvider();
			GrantedAuthority[] bfPermissions = userDetailsProvider.getUserPermissions("system");
			UserPasswordAuthenticationToken publishToken = new UserPasswordAuthenticationToken("system", "system", bfPermissions);
			SecurityContextHolder.getContext().setAuthentication(publishToken);
			BankFusionThreadLocal.setPersistanceFactory(null);
		}
	}

}
