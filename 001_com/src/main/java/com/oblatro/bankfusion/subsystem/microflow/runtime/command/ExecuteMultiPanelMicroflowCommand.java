/*
 * Wraps a microflow run so that the response also carries panel data for a multi-panel screen.
 * execute dispatches the request data through CommandUtils and loads a MultiPanelResponse from a
 * provider class named in conf/bankfusion.properties. It then marks the active navigation link,
 * using the sub-process ID of the nearest state on the nested microflow stack whose ID matches the
 * WicMFId property. When Action is "Previous", it first picks the previous enabled link before
 * dispatching. It writes that link into the "070" map as JOINWITHPARENTMF and copies the link's
 * request data into data.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import bf.com.oblatro.bankfusion.attributes.MultiPanelResponse;
import bf.com.oblatro.bankfusion.attributes.ProcessNavigationLinks;
import bf.com.oblatro.bankfusion.attributes.RequestDataEntries;
import bf.com.oblatro.bankfusion.attributes.RequestDataEntry;
import bf.com.oblatro.bankfusion.attributes.ServiceLink;
import bf.com.oblatro.bankfusion.attributes.ServiceLinkGroup;

import com.oblatro.bankfusion.app.api.IPanelInfoProvider;
import com.oblatro.bankfusion.controller.CommandUtils;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFManager;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.microflow.MFState;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExecuteMultiPanelMicroflowCommand extends AbstractCommand{
	
	private static final long serialVersionUID = 1L;
	private static final transient Log LOG = LogFactory.getLog(ExecuteMultiPanelMicroflowCommand.class.getName());

	@Override
	protected Object execute() {
		final IMessagingHeader msgHeader = getMsgTransformer().getMessageHeader();
		// The header carries command ID 0 for the wrapped dispatch and is switched to 202 just
		// before the combined response returns.
		msgHeader.setCommandID(0);
		final ObjectLocator userlocator = BankFusionThreadLocal.getUserLocator();
		final String runTimeMFId = BankFusionThreadLocal.getRuntimeMFId();
		String lastExecutedMF = null;
		String mfName = getJoinWithParentMfID();		
		MultiPanelResponse panelResponse = null;
		// Action is compared without regard to case. For Previous, panel data is fetched before
		// the dispatch so the target link can be chosen, and that same response is reused
		// afterwards instead of being loaded again.
		if(data.get("Action")!=null && data.get("Action").toString().equalsIgnoreCase("Previous")){
			panelResponse = getMultiPanelResponse(msgHeader , userlocator);
			// Passing null makes getMFState read the runtime ID from the thread-local when a
			// thread-local user session exists.
			lastExecutedMF= getLastExecutedMF(null);
			mfName = getPreviousMFID(panelResponse,lastExecutedMF);
			// getPreviousMFID falls back to lastExecutedMF when no earlier enabled link exists. In
			// that case the two names match, an error event is raised and null is returned without
			// dispatching.
			if(lastExecutedMF!=null && lastExecutedMF.equals(mfName)){
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11500165,
                        null, LOG);
				return null;
			}
			// The map is created when absent and put back into data so that the new entry reaches
			// the dispatched command.
			Map entry = (Map) data.get("070");
			if (entry == null) {
				entry = new HashMap<String, Object>();
			}
			entry.put("JOINWITHPARENTMF", mfName);
			data.put("070", entry);
		}
		LOG.debug("Executing the microflow from within wrapper command");
		final Object mfExecutionResponse = CommandUtils.executeCommand(0, data, msgHeader);
		LOG.debug("EXECUTE_BP_COMMAND successfully invoked from wrapper command");
		if(panelResponse == null){
			panelResponse = getMultiPanelResponse(msgHeader , userlocator);
		}
		// This is re-read after the dispatch using the runtime ID captured before it, so the
		// active link reflects the state this execution left behind.
		lastExecutedMF = getLastExecutedMF(runTimeMFId);
		setCurrentIndicatorForLeftPanel(panelResponse, lastExecutedMF);
		
		final Map<String, Object> response = new HashMap<String, Object>();
		response.put("MfExecutionResponse", mfExecutionResponse);
		response.put("MultiPanelResponse", panelResponse);
		
		msgHeader.setCommandID(202);
		return response;
	}
	
	/**
	 * Creates the provider reflectively with its no-argument constructor and puts the user locator
	 * and persistence factory in the thread-local. It then fetches panel data for the request's
	 * GUID inside its own transaction. fail stays true unless commit completes, so the finally
	 * block rolls back on every path that misses the commit. The three caught reflection errors
	 * then return null, and unchecked exceptions propagate after the rollback.
	 */
	protected MultiPanelResponse getMultiPanelResponse(final IMessagingHeader msgHeader , final ObjectLocator userLocator) {
		MultiPanelResponse panelResponse = null;
		boolean fail = true;
			try{
				final String correaltionId = getDataValue(data, "GUID");
				final String panelProviderClassPath = getPanelProviderClass(data);
				final Class providerClass = Class.forName(panelProviderClassPath);
				final IPanelInfoProvider instance = (IPanelInfoProvider)providerClass.newInstance();
				BankFusionThreadLocal.setUserLocator(userLocator);
				getFactory().beginTransaction();
				BankFusionThreadLocal.setPersistanceFactory( getFactory());
				panelResponse = instance.getPanelServiceData(correaltionId);
				getFactory().commitTransaction();
				fail = false;
			}catch (ClassNotFoundException e) {
				LOG.error("Error Occured while loading the class: " + e.getMessage());
				return panelResponse;
			}catch (InstantiationException e) {
				LOG.error("Error Occured while instantiating: " + e.getMessage());
				return panelResponse;
			}catch (IllegalAccessException e) {
				LOG.error("Exception: " + e.getMessage());
				return panelResponse;
			}finally {
	            if (fail) {
	                getFactory().rollbackTransaction();
	            }
	        }
		return panelResponse;		
	}

	/**
	 * A non-null, non-empty top-level value wins; otherwise the key is read from the nested "070"
	 * map. For example, {GUID:"", "070":{GUID:"g1"}} yields "g1".
	 */
	protected String getDataValue(final HashMap data, final String key) {
		String dataValue = (String)data.get(key);
		if(dataValue!=null && !dataValue.isEmpty()){
			return dataValue;
		}
		final Map reqData = (Map)data.get("070");
		dataValue = (String)reqData.get(key);
		return dataValue;
	}

	protected String getPanelProviderClass(final HashMap data) {
		String key = getDataValue(data, "PanelProviderKey");
		// A missing or empty PanelProviderKey means the property key PanelProviderClass is used.
		// Either key is resolved in conf/bankfusion.properties, with TestPanelProvider as the
		// default class.
		if((key == null) || ("".equals(key)))
		{				
			key = "PanelProviderClass";
		}	
		final String classPath = BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
					key,
					"com.oblatro.bankfusion.app.api.TestPanelProvider");
		return classPath;
	}
	
	public boolean isCommandManagedTxnReqd() {
		return true;
	}

	public boolean isUpdateCommand() {
		return false;
	}

	protected void setIncomingMessageDescriptor() {
	}

	/**
	 * Collects every enabled link from all groups, keyed by index, and chooses the enabled link
	 * with the highest index strictly below that of lastExecutedMF. For example, enabled indices
	 * 1, 3 and 4 with the last executed link at 4 give 3, while the last at 1 gives none. If no
	 * link bears that name, the bound stays 0. When nothing is chosen, or the chosen name is
	 * empty, lastExecutedMF is returned.
	 */
	protected String getPreviousMFID(final MultiPanelResponse panelResponse, final String lastExecutedMF) {
		String lastMFID = "";
		final ProcessNavigationLinks processNavigationLinks =  panelResponse.getNavigationLinks();		
		final ServiceLinkGroup[] serviceLinkGroups = processNavigationLinks.getGroups();
		//stores the enabled mf in a tree map.
		final SortedMap<Integer, ServiceLink> treeMap = new TreeMap<Integer, ServiceLink>();
		int lastExecutedMFIndex = 0;
		int currentMFIndex = 0;
		String currentMF = null;
		for(final ServiceLinkGroup serviceLinkGroup : serviceLinkGroups){
			ServiceLink[] serviceLinks = serviceLinkGroup.getLinks();
			for(final ServiceLink serviceLink :serviceLinks){
				currentMF = serviceLink.getServiceName();
				currentMFIndex = serviceLink.getIndex();
				final boolean isEnabled = serviceLink.getEnabled();
				if(currentMF.equals(lastExecutedMF)){
					lastExecutedMFIndex = serviceLink.getIndex();
				}
				if(isEnabled) {
					// A later link with the same index replaces an earlier one.
					treeMap.put(currentMFIndex, serviceLink);
				}				
			}				
		}
		final SortedMap<Integer,ServiceLink> treeMapHead = treeMap.headMap(lastExecutedMFIndex);
		int lastMFindex = -1;
		if (!treeMapHead.isEmpty()) {
			lastMFindex  = treeMapHead.lastKey().intValue();
		 }
		if (lastMFindex != -1) {
			final ServiceLink serviceLink = treeMapHead.get(lastMFindex);	
			lastMFID = serviceLink.getServiceName();	
			copyAdditionalParamtoData(serviceLink.getRequestData());			
		}
		if (lastMFID == null || lastMFID.equals("")) {
			lastMFID = lastExecutedMF;
		}
		return lastMFID;
	}
	
	/**
	 * Each value is stored as its toString under its key, overwriting what data already holds. A
	 * null container is ignored.
	 */
	private void copyAdditionalParamtoData(final RequestDataEntries additionalParams) {
		if(additionalParams != null){
			final RequestDataEntry[] requestDataEntries = additionalParams.getRequestData();
			for(final RequestDataEntry requestData : requestDataEntries){
				data.put(requestData.getKey(), requestData.getValue().toString());
			}
		}		
		
	}

	/**
	 * Does nothing for a null or empty name. An active in-progress link stays active only if it is
	 * the last executed one. A link that is either active or in progress, but not both, is left as
	 * is. Any other link becomes active only if it is the last executed one, and that case also
	 * clears the structure-changed flag.
	 */
	private void setCurrentIndicatorForLeftPanel(final MultiPanelResponse panelResponse, final String lastExecutedMF) {
		if(lastExecutedMF!=null && !("".equals(lastExecutedMF))){
			final ProcessNavigationLinks processNavigationLinks =  panelResponse.getNavigationLinks();		
			final ServiceLinkGroup[] serviceLinkGroups = processNavigationLinks.getGroups();
			for(final ServiceLinkGroup serviceLinkGroup : serviceLinkGroups){
				final ServiceLink[] serviceLinks = serviceLinkGroup.getLinks();
				for(final ServiceLink serviceLink :serviceLinks){
				    if(serviceLink.isIsActive() && "inprogress".equals(serviceLink.getStatus())){
					    if(lastExecutedMF.equals(serviceLink.getServiceName())){
						     serviceLink.setIsActive(true);
					    }else{
						     serviceLink.setIsActive(false);
					    }
				     }else if(serviceLink.isIsActive() || "inprogress".equals(serviceLink.getStatus())){
						continue;				
		             }else if(lastExecutedMF.equals(serviceLink.getServiceName())){					
						serviceLink.setIsActive(true);
						panelResponse.setStructureChanged(false);						
					}else{
						serviceLink.setIsActive(false);
					}
				}
			}
		}		
	}
	
	 /**
	  * Returns null when no matching state is on the stack.
	  */
	 protected String getLastExecutedMF(final String runTimeMFid){
		String lastExecutedMF = null;
		final MFState stateobj = getMFState(runTimeMFid);
		if(stateobj != null){
			lastExecutedMF = stateobj.getSubProcessID();
		}
		return lastExecutedMF;
	 }
		
	private MFState getMFState(final String runTimeMFid) {
		Stack stack = null;
		// With a thread-local session and no runtime ID, the stack comes from the thread-local
		// session and runtime ID; otherwise it comes from this command's session and the given ID.
		if((BankFusionThreadLocal.getUserSession() != null) && ((runTimeMFid == null) || (("").equals(runTimeMFid)))){
			stack = ((MFManager)BankFusionThreadLocal.getUserSession().getMFInstance(BankFusionThreadLocal.getRuntimeMFId())).getNestedStateStack();
		}else{
			stack = ((MFManager)getUserSession().getMFInstance(runTimeMFid)).getNestedStateStack();
		}
		final String parentMFId = BankFusionPropertySupport.getProperty("WicMFId", "WorkflowIntegrationSubMF");
		final int stackSize = stack.size();
		// The scan runs from the last pushed element downward, so the most recent state whose ID
		// matches WicMFId (default WorkflowIntegrationSubMF) wins.
		for(int i=stackSize-1;i>=0;i--){
			final MFState stateobj = (MFState)stack.get(i);
			if(parentMFId.equals(stateobj.getMfID())){
				return stateobj;
			}
		}
		return null;
	}
	
	
	/**
	 * Returns null when data has no "070" map.
	 */
	private String getJoinWithParentMfID()
	{
		final Map entry = (Map) data.get("070");
		if (entry == null) {
			return null;
		}
		return (String)entry.get("JOINWITHPARENTMF");		
	}	
}
