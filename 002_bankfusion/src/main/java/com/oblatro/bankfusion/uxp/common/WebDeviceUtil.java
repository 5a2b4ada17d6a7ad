package com.oblatro.bankfusion.uxp.common;

import com.google.gson.reflect.TypeToken;
import com.oblatro.bankfusion.common.command.CommandResponse;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.controller.CommandUtils;
import com.oblatro.bankfusion.offline.helper.OfflineServiceHelper;
import com.oblatro.bankfusion.offline.state.StatusEnum;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BankFusionDeviceDetails;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.DeviceResponseData;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.GetGenericArtefact;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebDeviceUtil {

    private static final transient Log LOG = LogFactory.getLog(WebDeviceUtil.class.getName());
    
    public static final String RESOURCETYPE = "TYPE";
    public static final String RESOURCEID = "ID";
    
    public static final String	ACTION_RETRIEVE_ARTEFACT	= "RetrieveArtefact";
    
    /**
	 * This method will get the device list and save it in
	 * the userSession If offline flag is true and status is "Online" then
	 * device list will also be loaded into the Host DC server.
	 * 
	 * @param deviceDetailsXML --
	 *            device details list in JSON format
	 * @param msgHeader
	 */
    public static void setDeviceListInUserSession(String deviceDetailsXML, IMessagingHeader msgHeader) {	    	
    	// The OfflineEnabled property defaults to "false". Boolean.valueOf treats any text other
    	// than "true" (ignoring case) as false.
    	boolean isOfflineEnabled = Boolean.valueOf(BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
				"OfflineEnabled", "false"));
    	StatusEnum status = OfflineServiceHelper.getBranchStatus();
        // The anonymous TypeToken subclass keeps the generic Map type, which erasure would lose
        // with a plain class literal.
        final Type mapType = new TypeToken<Map<String, BankFusionDeviceDetails>>() {
        }.getType();
        @SuppressWarnings("unchecked")
        Map<String, BankFusionDeviceDetails> deviceList = (Map<String, BankFusionDeviceDetails>) UXFactory
        .getObjectFromJson(deviceDetailsXML, mapType);
        ObjectLocator userLocn = new ObjectLocator(msgHeader.getUserLocator());
        IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        IUserService userService = (IUserService) serviceManager.getServiceForName("UserService");
        IUserSession usm = userService.getUserSession(userLocn);
        usm.setDeviceList(deviceList);
        // The session is placed on the thread local after the device list is set, so later work on
        // this thread sees the list.
        BankFusionThreadLocal.setUserSession(usm);
        // The list goes to the host only when offline mode is enabled and the branch status is
        // ONLINE. Otherwise it is kept only in the user session.
        if(isOfflineEnabled && status.equals(StatusEnum.ONLINE)) {
    		LOG.info("Offline flag enabled and status is online. Device list will be "
    				+ "loaded to host DC server as well.");
    		// 203 is the SetDeviceList command
    		msgHeader.setCommandID(203);
    		// The host command receives the raw JSON unchanged, with the user locator as its
    		// token. The caller's header keeps command ID 203 afterwards.
    		HashMap commandParameters = new HashMap();
    		commandParameters.put("deviceDetails", deviceDetailsXML);
    		commandParameters.put("userToken", msgHeader.getUserLocator());
    		LOG.info("Call to SetDeviceListCommand");
    		CommandUtils.executeCommand(203, commandParameters, msgHeader);
    	}
        
    }
    
    /**
	 * This methods is responsible for setting the device response data into
	 * command data so that it can be send to DC server back to continue the
	 * flow.
	 * 
	 * @param deviceResponseParam
	 *            -- this contains device response data and input device data in
	 *            a JSON string
	 * @param commandData
	 */
    public static void handleDeviceMessageNextStep(String deviceResponseParam, HashMap<String, Object> commandData) {
    	// The whole device response is logged at info level.
    	LOG.info("DeviceResponse XML : "+deviceResponseParam);
		// A null or empty parameter leaves commandData untouched.
		if(deviceResponseParam!=null && !"".equals(deviceResponseParam)) {
			DeviceResponseData deviceResponseData = (DeviceResponseData) UXFactory.getObjectFromJson(deviceResponseParam, DeviceResponseData.class);
			Object responseData = deviceResponseData.getDeviceResponse();
			Object outputData = deviceResponseData.getInputDeviceData();
    		// Both values are stored as the JSON yields them, even when null.
    		commandData.put("BFDEVICEMESSAGERESPONSE", responseData);
    		commandData.put("DEVICEOUTPUTDATA", outputData);
		}
    }
    
    /**
     * This method extracts the artefact data from the command response.
     * 
     * @param responseObject
     * @return
     */
    public static byte[] convertRetrievedArtefactResponse(Object responseObject)
    {
        // Returns null unless the response is a CommandResponse whose data is a
        // GetGenericArtefact. instanceof is false for null, so a null response also gives null.
        byte[] artefactData = null;
        if (responseObject instanceof CommandResponse)
        {
            CommandResponse response = (CommandResponse) responseObject;
            Object dataObject = response.getData();
            if (dataObject instanceof GetGenericArtefact)
            {
                GetGenericArtefact artefact = (GetGenericArtefact) dataObject;
                artefactData = artefact.getResourceData();
            }
        }
        return artefactData;
    }

}
