/*
 * Links permissions to artefacts. execute reads a list of SecurityTreeObject from INPUTDATA and
 * lets SecuritySqlQueries.populateIds rewrite their ids. For each item with both an artefact and a
 * permission id, it either records the artefact id as a duplicate or creates a
 * FunctionalAreaPermission row (object type 31) or a ResourcePermission row (any other type). It
 * then evicts the matching cache key type and appends the row to a static list in
 * SecurityGUIDataProvider. For type 10 items it also clears category cache data and loads an
 * ArtefactDT. Duplicates do not stop the loop, and rows created earlier in the batch stay created.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.common.runtimeworkbench.ArtefactDT;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.CategoryRetrieveHelper;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.oblatro.bankfusion.subsystem.security.runtime.sql.SecuritySqlQueries;
import com.fennomex.bankfusion.bo.refimpl.IBOFunctionalAreaPermission;
import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.bo.refimpl.IBOResourcePermission;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AddPermissionToArtefactCommand extends AbstractCommand {

	private static final transient Log LOG = LogFactory.getLog(AddPermissionToArtefactCommand.class.getName());

	protected Object execute() {
		// Called before the loop appends to SecurityGUIDataProvider's static search lists.
		SecurityGUIDataProvider.initialise(environment);
		HashMap response = new HashMap();
		ArtefactDT artefactDT;

		// The cast assumes INPUTDATA holds an ArrayList of SecurityTreeObject; if the key is
		// absent, list is null and list.iterator() below throws NullPointerException, unless
		// populateIds fails first.
		List list = (ArrayList) data.get("INPUTDATA");
		// Override the object Ids with internal form
		SecuritySqlQueries.populateIds(list, BankFusionThreadLocal.getPersistanceFactory());
		if (LOG.isDebugEnabled()) {
			LOG.debug("> Input data: " + list);
		}
		IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
		ICacheService cache = (ICacheService) serviceManager.getServiceForName("CacheService");

		Iterator iter = list.iterator();
        // Holds the artefact ids already linked to their permission; one entry is enough to make
        // the whole response a failure, even though the other rows in the batch were still
        // created.
        Collection<String> duplicateResourceCollection = new ArrayList<String>();
        // ArtefactDT entries for new type 10 rows; retrieveResourceFromDB returns null when no
        // resource is found, so this list can hold nulls.
        List<ArtefactDT> permittedMicroflows = new ArrayList<ArtefactDT>();
		while (iter.hasNext()) {
			SecurityTreeObject treeObj = (SecurityTreeObject) iter.next();
			// An item missing either id is skipped silently: no row is created and nothing is
			// reported as a duplicate.
			if (treeObj.getArtefactID() != null && treeObj.getPermissionID() != null) {
			   // object type 31 is a functional area
			   if (treeObj.getObjectTypeId() == 31) {
			      if(isPermissionExistsForFuncArea(treeObj.getArtefactID(), treeObj.getPermissionID())){
		             duplicateResourceCollection.add(treeObj.getArtefactID());
		             continue;
			      }
			      IBOFunctionalAreaPermission newPerm = (IBOFunctionalAreaPermission) BankFusionThreadLocal.getPersistanceFactory()
			      .getStatelessNewInstance("FunctionalAreaPermission");
			      newPerm.setF_PERMISSIONID(treeObj.getPermissionID());
			      newPerm.setF_FUNCTIONALAREAID(treeObj.getArtefactID());
			      BankFusionThreadLocal.getPersistanceFactory().create("FunctionalAreaPermission", newPerm);
			      // Evicted after each create, so a batch of three new functional-area rows evicts
			      // this key type three times.
			      cache.evictItemsByType("bfNonReplicationCache", "FunctionalAreaResourceRoleCacheKey");
			      SecurityGUIDataProvider.searchListPermissionFunArea.add(newPerm);
			   }
			   else{
			      if(isPermissionExistsForArtefact(treeObj.getArtefactID(), treeObj.getPermissionID())){
	                  duplicateResourceCollection.add(treeObj.getArtefactID());
		              continue;
		           }
			   	IBOResourcePermission newPerm = (IBOResourcePermission) BankFusionThreadLocal.getPersistanceFactory().getStatelessNewInstance("ResourcePermission");
	            newPerm.setF_PERMISSIONID(treeObj.getPermissionID());
	            newPerm.setF_RESOURCEID(treeObj.getArtefactID());
			    BankFusionThreadLocal.getPersistanceFactory().create("ResourcePermission", newPerm);
	            cache.evictItemsByType("bfNonReplicationCache", "ResourceRoleCacheKey");
	            SecurityGUIDataProvider.searchListResourcePerm.add(newPerm);
			   }

			   // Reached only for newly created rows, because duplicates hit continue above; type
			   // 10 always takes the ResourcePermission branch.
			   if(treeObj.getObjectTypeId() == 10){
				   new CategoryRetrieveHelper().clearCacheForPermission(treeObj.getPermissionID());
				   artefactDT = this.retrieveResourceFromDB(treeObj.getArtefactID());
				   permittedMicroflows.add(artefactDT);
			   }
			}

		}
		// If any duplicate was found, the failure wins and MICROFLOWRESOURCES is left out, even
		// when type 10 rows were created in the same batch.
		if(duplicateResourceCollection != null && !duplicateResourceCollection.isEmpty()){
	         response.put("RESPONSEOK" , Boolean.FALSE);
	         response.put("ERROR_MSG", getExceptionMessage(duplicateResourceCollection)); 
	      }else{
	    	  response.put("RESPONSEOK", Boolean.TRUE);
	    	  // The key is present only when at least one type 10 item was newly added and no
	    	  // duplicate occurred.
	    	  if(permittedMicroflows != null && !permittedMicroflows.isEmpty()){
	    		  response.put("MICROFLOWRESOURCES", permittedMicroflows);
	    	  }
	      }
		if (LOG.isDebugEnabled()) {
			LOG.debug("< Response: " + response);
		}
		return response;
	}

	/**
	 * Fetches the resource through the repository service, then copies its display name, type,
	 * access modifier, namespace, deprecated flag, description and icon image into a new
	 * ArtefactDT; returns null if the lookup gives no resource.
	 */
	private ArtefactDT retrieveResourceFromDB(String artefactID) {
		IBOResource resource = null;
		ArtefactDT artefactDT = null;
		resource = getRepositoryService().getIBOresource(artefactID, 1, true);
		if (resource != null) {
			artefactDT = new ArtefactDT(artefactID, resource.getF_DISPLAYNAME(), resource.getF_TYPE());
			artefactDT.setAccessModifier(resource.getF_ARTFACCESSMODIFIER());
			artefactDT.setNameSpace(resource.getF_ARTFNAMESPACE());
			artefactDT.setDeprecatedFlag(resource.getF_ARTFDEPRECATEDFLAG());
			artefactDT.setDescription(resource.getF_DESCRIPTION());
			artefactDT.setIconImage(resource.getF_ICONIMAGE());
		}
		return artefactDT;
	}

	/**
	 * This flag and isUpdateCommand both report false to the AbstractCommand framework.
	 */
	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	public boolean isUpdateCommand() {
		return false;
	}

	protected void setIncomingMessageDescriptor() {
	}

	/**
	 * Builds the prefix followed by each id with a leading space; for example, ids A1 and B2 give
	 * "Duplicate Resource : A1 B2". The loop calls next() exactly size() times.
	 */
	private String getExceptionMessage(Collection<String> duplicateArtefactsCollection) {
	   StringBuffer exBuffer = new StringBuffer(50);
	   exBuffer.append("Duplicate Resource :");
	   int dupSize = duplicateArtefactsCollection.size();
	   Iterator<String> duplicateIterator = duplicateArtefactsCollection.iterator();
	   for(int i = 0; i < dupSize ; i++){
	      exBuffer.append(" ");
	      exBuffer.append(duplicateIterator.next());
	   }
	   return exBuffer.toString();
	}
	
	/**
	 * Queries ResourcePermission with the resource id and then the permission id bound to the two
	 * placeholders; one matching row is enough to return true, and a null result counts as not
	 * existing.
	 */
	private boolean isPermissionExistsForArtefact(String resourceId, String permId) {
	   boolean isExists = false;
	   
	   String artefactCheckQuery = "WHERE f_RESOURCEID=? and f_PERMISSIONID=?";
	   ArrayList<String> params = new ArrayList<String>();
	   params.add(resourceId);
	   params.add(permId);
	   List artefactPermsList = (List) BankFusionThreadLocal.getPersistanceFactory().findByQuery("ResourcePermission", artefactCheckQuery, params, null, false);
	   if(artefactPermsList != null && artefactPermsList.isEmpty() == false ) isExists = true;
	   
	   return isExists;
	}
	
	/**
	 * Same check against FunctionalAreaPermission, binding the artefact id as the functional-area
	 * id.
	 */
	private boolean isPermissionExistsForFuncArea(String resourceId, String permId) {
	   boolean isExists = false;
	   
	   String artefactCheckQuery = "WHERE f_FUNCTIONALAREAID=? and f_PERMISSIONID=?";
	   ArrayList<String> params = new ArrayList<String>();
	   params.add(resourceId);
	   params.add(permId);
	   List artefactPermsList = (List) BankFusionThreadLocal.getPersistanceFactory().findByQuery("FunctionalAreaPermission", artefactCheckQuery, params, null, false);
	   if(artefactPermsList != null && artefactPermsList.isEmpty() == false ) isExists = true;
	   
	   return isExists;
	}
}
