/*
 * Grants permissions to groups. execute reads a list of SecurityTreeObject from INPUTDATA,
 * rewrites their ids through populateIds, and evicts both role cache key types once before the
 * loop. Each item with a group id and a permission id is checked against existing GroupPermission
 * rows. A match records the permission id as a duplicate; otherwise a new row is created and
 * appended to SecurityGUIDataProvider.searchListGroupPerm. The response has RESPONSEOK true, or
 * false with an ERROR_MSG listing the duplicate permission ids; rows created before or after a
 * duplicate are kept.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.oblatro.bankfusion.subsystem.security.runtime.sql.SecuritySqlQueries;
import com.fennomex.bankfusion.bo.refimpl.IBOGroupPermission;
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

public class AddPermissionToGroupCommand extends AbstractCommand {

   private static final transient Log LOG = LogFactory.getLog(AddPermissionToGroupCommand.class.getName());

   protected Object execute() {
      SecurityGUIDataProvider.initialise(environment);
      HashMap response = new HashMap();

      // The cast assumes an ArrayList of SecurityTreeObject under INPUTDATA; an absent key leaves
      // list null, and iterating it throws NullPointerException.
      List list = (ArrayList) data.get("INPUTDATA");
      //Override the object Ids with internal form
      SecuritySqlQueries.populateIds(list, BankFusionThreadLocal.getPersistanceFactory());
      if (LOG.isDebugEnabled()) {
         LOG.debug("> Input data: " + list);
      }
      /* Evict the cache of 'bfNonReplicationCache' cache */
      IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
      ICacheService cache = (ICacheService) serviceManager.getServiceForName("CacheService");
      // Eviction happens once, before any row is created, whereas AddPermissionToArtefactCommand
      // evicts after each create.
      cache.evictItemsByType("bfNonReplicationCache", "ResourceRoleCacheKey");
      cache.evictItemsByType("bfNonReplicationCache", "FunctionalAreaResourceRoleCacheKey");
      Iterator iter = list.iterator();
      Collection<String> duplicatePermissionCollection = new ArrayList<String>();
      while (iter.hasNext()) {
         SecurityTreeObject treeObj = (SecurityTreeObject) iter.next();
         // An item lacking either id is skipped without a row or a duplicate entry.
         if (treeObj.getGroupID() != null && treeObj.getPermissionID() != null) {
            if (isPermissionExistsForGroup(treeObj.getGroupID(), treeObj.getPermissionID())) {
               // Records the permission id rather than the group id, so the message names the
               // permission that was already granted.
               duplicatePermissionCollection.add(treeObj.getPermissionID());
               continue;
            }
            IBOGroupPermission  newAuth = (IBOGroupPermission) BankFusionThreadLocal.getPersistanceFactory().getStatelessNewInstance(
               "GroupPermission");
            newAuth.setF_GROUPID(treeObj.getGroupID());
            newAuth.setF_PERMISSIONID(treeObj.getPermissionID());
            BankFusionThreadLocal.getPersistanceFactory().create("GroupPermission", newAuth);
            SecurityGUIDataProvider.searchListGroupPerm.add(newAuth);
         }
      }
      
      // Any single duplicate turns the response into a failure, although the non-duplicate rows of
      // the batch have been created.
      if(duplicatePermissionCollection != null && !duplicatePermissionCollection.isEmpty()) {
         response.put("RESPONSEOK" , Boolean.FALSE);
         response.put("ERROR_MSG", getExceptionMessage(duplicatePermissionCollection)); 
      }else {
         response.put("RESPONSEOK", Boolean.TRUE);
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
   
   /**
    * For example, duplicates P1 and P2 give "Duplicate Permissions : P1 P2"; next() is called once
    * per element.
    */
   private String getExceptionMessage(Collection<String> duplicatePermissionCollection) {
      StringBuffer exBuffer = new StringBuffer(50);
      exBuffer.append("Duplicate Permissions :");
      int dupSize = duplicatePermissionCollection.size();
      Iterator<String> duplicateIterator = duplicatePermissionCollection.iterator();
      for(int i = 0; i < dupSize ; i++){
         exBuffer.append(" ");
         exBuffer.append(duplicateIterator.next());
      }
      return exBuffer.toString();
   }
   
   /**
    * Looks up GroupPermission rows matching both the group and the permission id; any row means
    * true, and a null result is treated as none.
    */
   private boolean isPermissionExistsForGroup(String groupId, String permId) {
      boolean isExists = false;
      
      String groupCheckQuery = "WHERE f_GROUPID=? and f_PERMISSIONID=?";
      ArrayList<String> params = new ArrayList<String>();
      params.add(groupId);
      params.add(permId);
      List groupPermsList = (List) BankFusionThreadLocal.getPersistanceFactory().findByQuery("GroupPermission", groupCheckQuery, params, null, false);
      if(groupPermsList != null && groupPermsList.isEmpty() == false ) isExists = true;
      
      return isExists;
   }
}
