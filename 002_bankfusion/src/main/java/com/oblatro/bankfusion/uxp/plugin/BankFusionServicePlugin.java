/*
 * Turns UI service requests into backend command calls and turns the command results back into UI
 * response messages. executeService reads the body's "saction" value and sends it to one of three
 * paths: login, saving preferences, or processOtherRequests. For most actions,
 * processOtherRequests fills a command map and a messaging header, runs the command through
 * CommandUtils.executeCommand, and then picks a response handler by the command ID that the
 * response header reports. Each request overwrites the locale, time zone, zone calendar and client
 * IP instance fields, and the converters read them. The static replayNavigatorMap holds replay
 * state across requests: a command 184 response adds an entry, Next, Previous and First read it,
 * and Close or logout removes it.
 */
package com.oblatro.bankfusion.uxp.plugin;

import bf.com.oblatro.bankfusion.attributes.DynamicRelatedLinks;
import bf.com.oblatro.bankfusion.attributes.MultiPanelResponse;
import bf.com.oblatro.bankfusion.attributes.TaskDetails;
import bf.com.oblatro.bf.attributes.Event;
import bf.com.oblatro.bf.attributes.EvtCollection;

import com.google.gson.reflect.TypeToken;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.runtimeclient.model.ZoneDetails;
import com.oblatro.bankfusion.common.util.BankFusionIOSupport;
import com.oblatro.bankfusion.controller.CommandUtils;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BFDeviceTransformedObject;
import com.oblatro.bankfusion.subsystem.messaging.IInvocationMode;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.task.runtime.exception.CollectedEventsDialogException;
import com.oblatro.bankfusion.user.UserPreference;
import com.oblatro.bankfusion.uxp.bfconverters.BankFusionCommandResponseConverter;
import com.oblatro.bankfusion.uxp.bfconverters.DynamicScreenResponseConverter;
import com.oblatro.bankfusion.uxp.bfconverters.IResponseConverter;
import com.oblatro.bankfusion.uxp.bfconverters.NavigationPaneScreenResponseConverter;
import com.oblatro.bankfusion.uxp.bfconverters.OffScreenRequestConverter;
import com.oblatro.bankfusion.uxp.bfconverters.ScreenBasedRequestConverter;
import com.oblatro.bankfusion.uxp.common.AccountValidatorConverter;
import com.oblatro.bankfusion.uxp.common.BankFusionMenu;
import com.oblatro.bankfusion.uxp.common.CurrencyHelper;
import com.oblatro.bankfusion.uxp.common.DateFormatUtility;
import com.oblatro.bankfusion.uxp.common.MessageConstants;
import com.oblatro.bankfusion.uxp.common.WebDeviceUtil;
import com.oblatro.bankfusion.uxp.device.BFDeviceAdapter;
import com.oblatro.uxp.framework.api.json.FormDataItem;
import com.oblatro.uxp.framework.api.json.RequestItem;
import com.oblatro.uxp.framework.api.json.UserPreferenceItem;
import com.oblatro.uxp.framework.api.metadata.IUXFormMetadata;
import com.oblatro.uxp.framework.api.metadata.IUXServiceData;
import com.oblatro.uxp.framework.api.service.IServicePlugin;
import com.oblatro.uxp.framework.api.service.IUXRequestMessage;
import com.oblatro.uxp.framework.api.service.IUXResponseMessage;
import com.oblatro.uxp.framework.api.service.UXThreadLocal;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.common.utilities.UXException;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.InvocationMode;
import com.fennomex.bankfusion.messaging.transformations.MessagingHeader;
import com.fennomex.bankfusion.microflow.replay.ReplayNavigator;

import java.lang.reflect.Type;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each request overwrites the locale, time zone, zone calendar and client IP fields, so they
 * always hold the values of the last request that set them, whichever user it came from.
 */
public class BankFusionServicePlugin implements IServicePlugin {
    
private static final String TABLE_RESULT_MODEL = "TableResultModel";

private static final String ACCOUNT_ID = "AccountId";

/**
 * Wraps a raw JSON fragment so it parses as a FormDataItem once a closing '}' is added. For
 * example {"a":"1"} becomes {formData:{"a":"1"}}, and getFormDataMap then returns a map containing
 * a=1.
 */
private static final String FORM_DATA_KEY = "{formData:";

    /**
     * Action names are compared with the body's "saction" value. Most checks ignore case, but
     * ACTION_DEVICE and the second-stage checks against ACTION_MULTIPANELMICROFLOW, ACTION_NEXT
     * and ACTION_PREVIOUS use equals, so those must match exactly.
     */
    private static final String ACTION_START = "Start";

    private static final String ACTION_NEXT = "Next";

    private static final String ACTION_CLOSE = "Close";

    private static final String ACTION_DEVICE = "device";

    private static final String ACTION_PREVIOUS = "Previous";

    private static final String ACTION_FIRST = "First";

    private static final String ACTION_MENU = "menu";

    private static final String ACTION_LOGOUT = "logout";

    private static final String ACTION_PAGINATE = "paginate";

    private static final String SUB_PROCESS_START = "subProcessStart";
    
    private static final String SUPRESS_WARNINGS = "supressWarning";

    private static final String ACTION_PARK_MICROFLOW = "parkMicroflow";

    private static final String ACTION_SAVE_MICROFLOW = "saveMicroflow";

    private static final String ACTION_SAVE_MULTIPANEL_MICROFLOW = "saveMultipanelMicroflow";

    private static final String ACTION_DYNAMIC_SCREEN = "dynamicScreen";
    
    /**
     * Joins the device JSON, the microflow ID and the runtime microflow ID into one devResponse
     * string, in that order.
     */
    private static final String SEPARATOR = "::";
    
    /**
     * Body key for the artefact type, which getArtefact parses as an int. A value that is not
     * numeric throws NumberFormatException.
     */
    private static final String RESOURCETYPE = "TYPE";
    
    private static final String RESOURCEID = "ID";
    
    private static final String ACTION_RETRIEVE_ARTEFACT = "RetrieveArtefact";

    /**
     * Body key whose value, when present, is passed to WebDeviceUtil on a non-replay Next step and
     * merged into the command map.
     */
    private static final String DEVICE_RESPONSE_PARAMETER = "DVCRES";

    private static final String DEVICE_DETAILS = "deviceDetails";
    
    /**
     * Read from the login command response under DEVICE_CONFIG_LOCATION_IN and stored in the user
     * preferences under DEVICE_CONFIG_LOCATION_OUT.
     */
    private static final String DEVICE_CONFIG_LOCATION_IN = "DEVICECONFIGLOCATION";
    
    private static final String DEVICE_CONFIG_LOCATION_OUT = "devConfigLoc";

    private static final String ACCOUNT_VALIDATION = "accountValidation";
    
    private static final String ACTION_UNPARK_MICROFLOW = "UnparkMicroflow";    
    
    /**
     * Compared with the microflow name from header "sname", not with the action. A match turns the
     * request into a replay request.
     */
    private static final String ACTION_REPLAY_MICROFLOW = "Replay Microflow";
    
    private static final String ACTION_MULTIPANEL_UNPARK = "multiPanelUnpark";

    /**
     * Key of the task ID in the converted form data. Joined to the user token it forms the
     * replayNavigatorMap key, and it is also the value of the hidden control added to replay
     * screens.
     */
    private static final String TASK_IDKEY_FOR_ACTION_REPLAY = "TaskId";
    
    private static final String MANUAL_REFERRAL = "callManualReferralService";
 
    private static final String APPLICATION_DATA = "applicationData";

    /**
     * Static and concurrent, so every instance and thread shares it. Keys have the form userToken
     * + "_" + TaskId. Each value tracks navigation mode and step count for one replayed task.
     */
    private static Map<String, ReplayNavigator> replayNavigatorMap = new ConcurrentHashMap<String, ReplayNavigator>();
    
    private static final String VALUE = "value";
    /**
     * Key under which the yyyy-MM-dd business date is stored, both in the login preferences and in
     * screen response data.
     */
    private static final String BIZ_DATE = "dt";
    private static final String REFERRAL_WITHPARKING_IMMEDIATELY = "referralParkImmediately";
    private static final String SERVICE_MICROFLOW_NAME = "sname";    
    private static final String ZONE_AND_BRANCH_INFO = "zoneBranchInfo";
    private static final String ENABLE_HYPER_LINK = "enableLink";
    private static final String SWITCH_ZONE_AND_BRANCH = "SWITCH_ZONE_AND_BRANCH";
	private static final String WARN_SRC_FORM = "warningSrcForm";
	
    /**
     * Set as the command ID for multiPanelUnpark, and checked again when the response comes back,
     * so that response gets its own flat string-map handling.
     */
    private static final int    UNPARK_MULTIPANEL_VIEW        = 204;

    /**
     * Default JVM locale until a request sends a non-empty "locale" header. After that the parsed
     * value stays for later requests that omit the header.
     */
    private Locale userLocale = Locale.getDefault();
    
    private TimeZone userTimeZone = TimeZone.getDefault();
    
    /**
     * Null until login finds a zone with a non-empty calendar. Every
     * BankFusionCommandResponseConverter built for screen responses receives it.
     */
    private String zoneCalendar = null;

    /**
     * Taken from header "clientip" on every request. Only the login command uses it, under key
     * "524".
     */
    private String clientIp = null;
    
    private static final String SELECTED_ZONE = "selectedZone";
    
    private static final String SELECTED_BRANCH_NAME = "selectedBranchName";
    
    private static final String URL = "url";
    
    private static final transient Log LOG = LogFactory.getLog(BankFusionServicePlugin.class.getName());

    private static final String ACTION_MULTIPANELMICROFLOW = "MultiPanelMicroflow";
	
    /**
     * A missing "saction" makes action.equals throw NullPointerException, which is wrapped like
     * any other exception. Login does not set the thread-local preference up front because the
     * user name may be replaced by the one the login command returns; the other paths set it from
     * header "un" before running.
     */
    public IUXResponseMessage executeService(final IUXRequestMessage request) throws UXException {
        final RequestItem requestItem = request.getRequestItem();
        final HashMap<String, String> hmHeader = requestItem.getHeader();
        HashMap<String, String> hmBody = requestItem.getRequestBody();
        final String action = hmBody.get("saction");
        clientIp = hmHeader.get("clientip");
        try {
            if (action.equals("login")) {
                return processLoginRequest(hmHeader, hmBody);
            } else if (action.equals("saveprefs")) {
                setUserPreference(hmHeader.get("un"));
                return updateUserPreference(hmHeader, hmBody);
            } else {
                setUserPreference(hmHeader.get("un"));
                return processOtherRequests(action, hmHeader, hmBody);
            }
        } catch (final Exception e) {
            // Every exception from the three paths is wrapped, including a UXException that was
            // already thrown, so callers always receive a UXException here.
            throw new UXException(e);
        }
    }

    /**
     * Set to the local scope, the user preferences for a given user.
     *
     * @param userName
     */
    private void setUserPreference(final String userName) {
        UXThreadLocal.set(UserPreference.getInstance().getUserPreference(userName));
    }
    
    /**
     * Method to process the login request
     * @param hmHeader
     *          Request header.
     * @param hmBody
     *          Request body.
     * @return
     *          A response message representing a successful login.
     * @throws Exception
     */
    private IUXResponseMessage processLoginRequest(HashMap<String, String> hmHeader, HashMap<String, String> hmBody) throws Exception {    
    	// The header for command 20 is created with the UXP_START invocation mode. This same
    	// header object is read again after the command runs to get the user token.
    	IMessagingHeader msgHeader = new MessagingHeader(true, IInvocationMode.UXP_START);        
    	
        final HashMap<String, Object> data = new HashMap<String, Object>();
        final String user = hmHeader.get("un"); 
        data.put("048", user);
        data.put("049", hmBody.get("p"));
        data.put("050", Boolean.TRUE);
        data.put("524",clientIp);
        msgHeader.setCommandID(20);
        // Command 20 reports failure by returning a BankFusionException as its data rather than
        // throwing it, so the exception is rethrown here. executeService then wraps it in a
        // UXException.
        final ICommandResponse cmdResponse = (ICommandResponse) CommandUtils.executeCommand(20, data, msgHeader);
        final Object cmdData = cmdResponse.getData();
        if (cmdData instanceof BankFusionException) {
            throw (BankFusionException) cmdData;
        }
        // Any successful result must be a Hashtable; any other data type fails this cast with
        // ClassCastException.
        final Hashtable<?, ?> response = (Hashtable<?, ?>) cmdData;
         // Replacing the body with a fresh map means the request's password field "p" is not
         // copied into the login response.
         hmBody = new HashMap<String, String>();
        // When the response carries key "048", its name replaces header "un". All later preference
        // lookups use this name, and it is also returned to the client in the header.
        final String userName = response.get("048") == null ? null : response.get("048").toString();
        if (userName != null) {
            hmHeader.put("un", userName);
        }
        
        UXThreadLocal.set(UserPreference.getInstance().getUserPreference(userName));
        
        // The user locator is read from the messaging header after command 20 has run.
        // processOtherRequests later reads it back from header "ut" on each request.
        hmHeader.put("ut", msgHeader.getUserLocator());
        
        // Building the zone rows also sets the zoneCalendar field, as a side effect of
        // convertZoneDetailsInDisplayFormat. It also runs command 169.
        final ArrayList<HashMap<String, String>> bankBranchZoneInfo = setZoneBankBranchDetails(response);
		
        final UserPreference pref = UserPreference.getInstance();
        final UserPreferenceItem prefItem = pref.getUserPreference(userName);

        /* Setting zone details in the user's preference */
        prefItem.setAdditionalData("ZoneInfo", UXFactory.getJsonString(bankBranchZoneInfo));
        
        /* Init the business date */
        prefItem.setAdditionalData(BIZ_DATE, extractBizDateTime((Timestamp) ((Hashtable<?, ?>) cmdData).get("098"))); 
        
        /* Set BankFusion device configuration location */
        final Object deviceConfigLoc = response.get(DEVICE_CONFIG_LOCATION_IN);
        if(null != deviceConfigLoc)
        	prefItem.setAdditionalData(DEVICE_CONFIG_LOCATION_OUT, deviceConfigLoc.toString());
        
        // Serialised only after ZoneInfo, dt and devConfigLoc have been added, so the JSON sent to
        // the client includes them.
        hmBody.put("prefs", UXFactory.getJsonString(prefItem));
        
        HashMap<String, String>  applicationData = getApplicationData(response);
        if (null != applicationData) {
        	hmBody.put(APPLICATION_DATA, UXFactory.getJsonString(applicationData));
        }        
        
        // "dir" is added only when getLocaleDirection gives a value for the preference locale.
        String layoutDirection = UXFactory.getLocaleDirection(prefItem.getLocale()); 
        if(layoutDirection !=null){
        hmBody.put("dir", layoutDirection);
        }
        return setResponse(hmHeader, null, hmBody);
    }

    /**
     * Returns null when the response has no APPLICATION_DATA entry, and the caller then skips it.
     * A value that is not a HashMap throws ClassCastException.
     */
    private HashMap<String, String> getApplicationData(Hashtable<?, ?> cmdData)
  	{

      	HashMap<String, String> applicationData =null;
      
      	if(cmdData.get(APPLICATION_DATA)!=null)
      		applicationData=(HashMap<String, String>) cmdData.get(APPLICATION_DATA);
    	return applicationData;
	
      	  
  	}

	/**
     * Method to process the user preference update request
     * @param hmHeader
     * @param hmBody
     * @return
     *          A null response message indicating the successful updation of preferences.
     * @throws Exception
     */
    private IUXResponseMessage updateUserPreference(HashMap<String, String> hmHeader, HashMap<String, String> hmBody) throws Exception {
        // Returns null, so the client gets no response message for a successful save.
        final UserPreference pref = UserPreference.getInstance();
        pref.updateUserPreference(hmHeader.get("un"), hmBody.get("prefs"));
        return null;
    }
    
    /**
     * Formats the business date of the given timestamp.
     * @param timestamp
     * @return the formatted date, or an empty string if no timestamp is given
     */
    private String extractBizDateTime(Timestamp timestamp) {
    	// Converts through java.sql.Date and formats with the pattern yyyy-MM-dd, so only the
    	// calendar day of the timestamp remains. The formatted day depends on DateFormatUtility's
    	// time-zone handling.
    	if (timestamp != null ) {
    		Date date = new Date(timestamp.getTime());
    		return DateFormatUtility.format(date, "yyyy-MM-dd");
    	}
    	else {
    		LOG.warn("command did not return business date/time");
    		return "";
    	}
    }

	/**
	 * Uses an empty zone list when "ZONENAMEPREFIXLIST" is absent, which leaves the default-zone
	 * label as an empty string. The returned rows come from setModifiedZoneBankBranchDetails,
	 * which receives the default zone label, "099" as the branch name and "253" as the bank name.
	 */
	private ArrayList<HashMap<String, String>> setZoneBankBranchDetails(Hashtable<?, ?> cmdData) {
		ArrayList<HashMap<String,String>> zoneDisplayFormat = new ArrayList<HashMap<String,String>>();
		StringBuilder defaultZone =  new StringBuilder();
		ArrayList<ZoneDetails> zoneList = new ArrayList<ZoneDetails>();
		if(cmdData.get("ZONENAMEPREFIXLIST") != null)
		zoneList = (ArrayList<ZoneDetails>)cmdData.get("ZONENAMEPREFIXLIST");
		
		convertZoneDetailsInDisplayFormat(zoneList,zoneDisplayFormat,defaultZone);
		
		return setModifiedZoneBankBranchDetails(defaultZone.toString(),(String)cmdData.get("099"), (String)cmdData.get("253"));
	}
	
	/**
	 * A null header or null form metadata is left off the response message. The data map is always
	 * wrapped in fresh service data.
	 */
	private IUXResponseMessage setResponse(HashMap<String, String> header, IUXFormMetadata uxfm, HashMap<String, String> data) {
        final IUXServiceData serviceData = UXFactory.getInitializedUXServiceData();

        serviceData.setData(data);

        final IUXResponseMessage responseMessage = UXFactory.getInitializedUXResponseMessage();
        if(header != null){
            responseMessage.getResponseItem().setHeader(header);
        }
        if(uxfm != null){
            responseMessage.setUXFormMetadata(uxfm);
        }
        
        responseMessage.setUXServiceData(serviceData);

        return responseMessage;
	}

    /**
     * Method to process requests other than login and preferences save.
     * @param action
     *          Action key word.
     * @param hmHeader
     *          Request header.
     * @param hmBody
     *          Request body
     * @return 
     *          The response message of the corresponding command.
     * @throws Exception
     */
	private IUXResponseMessage processOtherRequests
	(String action, final HashMap<String, String> hmHeader, final HashMap<String, String> hmBody) throws Exception 
	{
	    // Boolean.valueOf is true only for "true" in any case, so any other value leaves isDialog
	    // false. When true, it later forces the screen's presentation type to Dialog.
	    boolean isDialog = false;
	    if (hmBody.get("isDialog") != null) {
	        isDialog = Boolean.valueOf(hmBody.get("isDialog")).booleanValue();
	        isDialog = Boolean.valueOf(hmBody.get("isDialog")).booleanValue();
	    }
	    final HashMap<String, Object> commandHash = new HashMap<String, Object>();
	    // Stays -1 unless a later branch assigns it or the command response header reports an ID.
	    // Its value decides which response handler below runs.
	    int commandId = -1;
		
		// Artefact retrieval is handled before any header, locale or microflow setup. The result
		// bytes are returned as JSON under "deviceArtefact".
		if (action.equalsIgnoreCase(ACTION_RETRIEVE_ARTEFACT))
		{
			final byte[] resourceInfo = getArtefact(hmBody);

			final HashMap<String, String> deviceData = new HashMap<String, String>();            
			deviceData.put("deviceArtefact", UXFactory.getJsonString(resourceInfo));
			
			return setResponse(hmHeader, null, deviceData); 			
		}
		else
		{

	        final IMessagingHeader msgHeader = new MessagingHeader(true, new InvocationMode(5));
	        final String MFName = hmHeader.get("sname");
	        final String rmfid = hmHeader.get("sid");

	        Boolean isReplay = Boolean.FALSE;
	        String taskIDForReplay = "";

	        final String user = hmHeader.get("un");
	        final String userToken = hmHeader.get("ut");
	        // A time zone ID that TimeZone cannot resolve gives GMT. The value stays in the field
	        // for later requests.
	        if (hmHeader.get("tz") != null)
	        {
	            userTimeZone = TimeZone.getTimeZone(hmHeader.get("tz"));
	        }
	        final String localeString = hmHeader.get("locale");
	        // Splits at the first '-'. "en-GB" gives language "en" and country "GB", and "fr"
	        // gives language "fr" with an empty country. "-US" has its dash at index 0, so the
	        // whole string becomes the language.
	        if (localeString != null && localeString.length() > 0)
	        {
	            int index = localeString.indexOf('-');
	            String country = "";
	            String language = "";
	            if (index > 0)
	            {
	                language = localeString.substring(0, index);
	                country = localeString.substring(index + 1, localeString.length());
	            }
	            else
	            {
	                language = localeString;
	            }
	            userLocale = new Locale(language, country);
	        }
	        String supressWarning = hmBody.get(SUPRESS_WARNINGS);
	        String gridIdOnPaging = null;


	        // Set microflow ID and runtime microflow ID
	        msgHeader.setMfID(MFName);
	        msgHeader.setRuntimeMFID(rmfid);
	        msgHeader.setUserLocator(userToken);
	        // Command ID 0 is the default for screen-driven actions. The branches below override
	        // it where another command is needed.
	        msgHeader.setCommandID(0);

	        HashMap<String, Object> data = null;
	        // Unpark, paginate and save read their fields off-screen. Every other action is
	        // converted as screen form data for that action.
	        if (ACTION_UNPARK_MICROFLOW.equalsIgnoreCase(action) ||
	        ACTION_PAGINATE.equalsIgnoreCase(action)             ||
	        ACTION_SAVE_MICROFLOW.equalsIgnoreCase(action))
	        {
	            // These actions require a special request converter
	        	data = OffScreenRequestConverter.convertToBankFusionInputdata(hmBody);
	        }
	        else
	        {
	            data = ScreenBasedRequestConverter.convertToBankFusionInputdata(hmBody, action);
	        }
	        // mpv is read before the internal keys are removed. A value of "TRUE", in any case,
	        // later reroutes the action to the multi-panel command 202.
	        String mpv = (String) data.get("mpv");
		// Strips "saction", "sname" and "srcFormId" so these routing values are not sent to the
		// command as form fields.
		removeHeaderElementsFromData(data);
	        
	        // Example of the replay key: token "abc" with TaskId "T1" gives key "abc_T1". A
	        // missing TaskId gives "abc_null".
	        if(ACTION_REPLAY_MICROFLOW.equals(MFName))
	        {	
	        	isReplay = Boolean.TRUE;
	        	taskIDForReplay = userToken+"_"+(String)data.get(TASK_IDKEY_FOR_ACTION_REPLAY);
	        }
	        
	        // Only the logout path sets this to false, and that path returns before it is checked,
	        // so every path that reaches the check finds it true.
	        boolean toprocess = true;
	        if (action.equalsIgnoreCase(ACTION_LOGOUT))
	        {
	            // The finally block removes this token's replay entries even when command 19
	            // throws.
	            try
	            {
	                msgHeader.setCommandID(19);
	                data.put("048", user);
	                CommandUtils.executeCommand(19, data, msgHeader);
	                toprocess = false;
	            }
	            finally
	            {
	            	clearReplayNavigationMap(userToken);
	            }

	            return null;
	        }
	        else if (action.equalsIgnoreCase(ACTION_START) || action.equalsIgnoreCase(ACTION_DYNAMIC_SCREEN) || action.equalsIgnoreCase(ACTION_MULTIPANELMICROFLOW))
	        {
	        	// A replay start sends command 184 with mode 0 and step count 0. The navigator
	        	// entry is created only after a response with command 184 comes back.
	        	if(isReplay){
	        		initReplayRequest(data,msgHeader);
	        	}
	        	
	            commandHash.put("070", data);

	        }
	        else if(action.equalsIgnoreCase(ACTION_MULTIPANEL_UNPARK)){
            	// Multi-panel unpark sends command 204 and the form data under "070".
            	msgHeader.setCommandID(UNPARK_MULTIPANEL_VIEW);
            	commandHash.put("070", data);
	        }
	        else if (action.equalsIgnoreCase(SUB_PROCESS_START)) {
	            if (data != null) {
	                String expectedValues = FORM_DATA_KEY + data.get("expectedValues")+ '}';
	                HashMap<String, String> formData = ((FormDataItem) UXFactory.getObjectFromJson(expectedValues, FormDataItem.class))
	                        .getFormDataMap();
	                LOG.info("List of expected parameters " + formData);
	                HashMap<Object, Object> callActionData = new HashMap<Object, Object>();
	                if (formData != null) {
	                    HashMap<Object, HashMap<?, ?>> hashExpectedMap = new HashMap<Object, HashMap<?, ?>>();
	                    Iterator<String> keyIterator = formData.keySet().iterator();
	                    while (keyIterator.hasNext()) {
	                        Object key = keyIterator.next();
	                        String expectedTags = FORM_DATA_KEY + formData.get(key) + '}';
	                        HashMap<String, String> expectedMap = ((FormDataItem) UXFactory.getObjectFromJson(expectedTags, FormDataItem.class))
	                                .getFormDataMap();
	                        hashExpectedMap.put(key, expectedMap);
	                    }
	                    if (hashExpectedMap != null) {
	                        callActionData.put("245",hashExpectedMap);
	                        callActionData.put("444",hmHeader.get("psid"));
	                    }
	                }
	                commandHash.put("297", callActionData);
	                commandHash.put("070", data);
	                // Any non-empty value other than "true" (case-ignored) sets "376" to false. A
	                // missing or empty value also gives false.
	                if(supressWarning!=null && !supressWarning.equals("")) {
	                	commandHash.put("376", Boolean.valueOf(supressWarning));
	                }
	                else{
	                	commandHash.put("376", Boolean.FALSE);
	                }
	            }
	        }
	        else if (action.equalsIgnoreCase(ACTION_NEXT))
	        {


	            
	        	commandHash.put("070", data);
	            // Replay Next requires a navigator for this key, and one exists only after an
	            // earlier response reported command 184. The navigator's mode and step count are
	            // then copied into the data.
	            if(isReplay)
	            {
	            	replayNavigatorMap.get(taskIDForReplay).executeNextAttempted();
	            	updateReplayRequest(data, msgHeader,taskIDForReplay);
	            } 
	            else 
	            {
	            	// Form data is placed both at the root level and inside "070"
                    commandHash.putAll(data);
                    if(supressWarning!=null && !supressWarning.equals("")) 
                    {
                    	commandHash.put("376", Boolean.valueOf(supressWarning));
                    }
                    else
                    {
                    	commandHash.put("376", Boolean.FALSE);
                    }
                    
                    //handle device response data
                    HashMap<String, Object> commandData = new HashMap<String, Object>();
                    // Device response data, when sent, is decoded into a separate map and merged
                    // into the command map at root level.
                    if(null != hmBody.get(DEVICE_RESPONSE_PARAMETER))
                    {
                        WebDeviceUtil.handleDeviceMessageNextStep(hmBody.get(DEVICE_RESPONSE_PARAMETER), commandData);
                    }
                    commandHash.putAll(commandData);
                    commandHash.put("isMFRestartable", Boolean.TRUE);
	            }
	            
	        }
	        else if (action.equalsIgnoreCase(ACTION_PREVIOUS))
	        {

	            // A non-replay Previous sends command 38 with an empty command map. Only the
	            // multi-panel path further down adds the form data and an "Action" entry.
	            if(isReplay)
	            {
	            	replayNavigatorMap.get(taskIDForReplay).executePreviousAttempted();		
	            	updateReplayRequest(data, msgHeader,taskIDForReplay);
	            	commandHash.put("070", data);
	            }
	            else
	            {
	            	  msgHeader.setCommandID(38);
	            }
	          
	        }
	        else if (action.equalsIgnoreCase(ACTION_FIRST))
	        {
	            // A non-replay First keeps command ID 0 and sends an empty command map.
	            if(isReplay)
	            {
	            	replayNavigatorMap.get(taskIDForReplay).executeFirstAttempted();
	            	updateReplayRequest(data, msgHeader,taskIDForReplay);
	            	commandHash.put("070", data);
	            }
	            
	        }
	        else if (action.equalsIgnoreCase(ACTION_CLOSE))
	        {
	            // Closing a replayed task removes its navigator. Command 18 is then sent, and its
	            // response produces no message.
	            if(isReplay)
	            {
	            	replayNavigatorMap.remove(taskIDForReplay);
	            }
	            msgHeader.setCommandID(18);
	        }
	        else if (action.equalsIgnoreCase(ACTION_PAGINATE))
	        {
	            // The grid ID is kept so the next page can be returned under that grid's key.
	            gridIdOnPaging = hmBody.get("gridId");
	            msgHeader.setCommandID(33);
	            addPagingDataToCommand(commandHash, data);
	            msgHeader.setRuntimeMFID(rmfid);
	        }
	        else if (action.equalsIgnoreCase(ACTION_MENU)||action.equalsIgnoreCase(ZONE_AND_BRANCH_INFO))
	        {
	        	commandHash.put("048", user);
	        	commandHash.put("050", Boolean.TRUE);
				}
            else if (action.equals(ACTION_DEVICE))
            {
            	final String deviceDetailsXML = hmBody.get(DEVICE_DETAILS);

            	LOG.info("List of Devices XML : " + deviceDetailsXML);
            	
                if(null != deviceDetailsXML && !deviceDetailsXML.isEmpty()) {
                	WebDeviceUtil.setDeviceListInUserSession(deviceDetailsXML, msgHeader);
                }

                return null;
            }
            
            else if (action.equalsIgnoreCase(ACTION_PARK_MICROFLOW))
	        {
	            msgHeader.setCommandID(87);
				commandHash.put("070", data);
				// Referral comments are copied only when "ReferralTaskid" is present.
				// "OriginatorComment" must be a Vector or be absent.
				if(data.containsKey("ReferralTaskid"))
				{
					Vector originatorComment = (Vector)data.get("OriginatorComment");
					HashMap originalComment = new HashMap();
					originalComment.put("Description",data.get("ReferralDescription"));
					originalComment.put("TaskId",data.get("ReferralTaskid"));
					commandHash.put("TASK_ORIGINATOR_COMMENT",originatorComment);
					commandHash.put("TASK_ORIGINAL_COMMENT",originalComment);
	            }
	            addMicroflowMetaDataToCommand(commandHash, MFName, rmfid);
	        }
	        else if (action.equalsIgnoreCase(ACTION_SAVE_MICROFLOW) || action.equalsIgnoreCase(ACTION_SAVE_MULTIPANEL_MICROFLOW))
	        {
	        	// "saveTaskData" must be a JSON object of strings. The multi-panel variant adds
	        	// mpv=true to it, and the form data is then reconverted with the screen converter
	        	// before it goes under "070".
	        	String saveProcessData = (String) data.get("saveTaskData");
	        	HashMap<String, String> saveProcessDataMap = (HashMap<String, String>)UXFactory.getObjectFromJson(saveProcessData,UXFactory.getHashMapTypeToken());
	        	msgHeader.setCommandID(139);
	        	if(action.equalsIgnoreCase(ACTION_SAVE_MULTIPANEL_MICROFLOW))
	        	{
	        		saveProcessDataMap.put("mpv", Boolean.TRUE.toString());
	        	}
	        	commandHash.put("445", saveProcessDataMap);
	        	data = ScreenBasedRequestConverter.convertToBankFusionInputdata(hmBody, action);
	        	commandHash.put("070", data);
	        	addMicroflowMetaDataToCommand(commandHash, MFName, rmfid);
	        }
	        else if (action.equalsIgnoreCase(ACCOUNT_VALIDATION)) 
	        {
	        	// Account validation clears the microflow ID and copies only the AccountId field.
	        	// Command 9 itself runs later, in the commandId == 9 branch.
	        	msgHeader.setMfID("");
	            msgHeader.setCommandID(9);
	            if(data instanceof Map)
	            {
	            	commandHash.put(ACCOUNT_ID, data.get(ACCOUNT_ID));
	            }
	        }
	        else if (action.equalsIgnoreCase(ACTION_UNPARK_MICROFLOW))
	        {
	        	// Unpark targets the runtime microflow ID and step ID taken from the converted
	        	// data rather than from the request header.
	        	msgHeader.setCommandID(78);
	        	msgHeader.setRuntimeMFID((String) data.get("rmfid"));
	        	commandHash.put("350", true);
	        	commandHash.put("349", (String) data.get("stepid"));
	        }
	        else if (action.equalsIgnoreCase(MANUAL_REFERRAL)) 
			{
				addMicroflowMetaDataToCommand(commandHash, MFName, rmfid);
				// The "applicationData" JSON is read into a TaskDetails object, which is added
				// only when parsing produces one. Clearing mpv keeps this action out of the
				// multi-panel reroute.
				String applicationData = hmBody.get(APPLICATION_DATA);

				TaskDetails task = (TaskDetails) UXFactory.getObjectFromJson(applicationData, new TypeToken<TaskDetails>(){}.getType());
				if (task != null) {
					commandHash.put("445", task);// Manual task Object
				}
				commandHash.put("070", data);

				msgHeader.setMfID(MFName);
				msgHeader.setRuntimeMFID(rmfid);
				msgHeader.setCommandID(181);
				mpv = null;


			}
	        else 
	        {
	            // Unmapped actions fail before any command runs. executeService wraps this
	            // exception in a UXException.
	            throw new Exception("Action (Not Mapped) - " + action);
	        }

	        if (toprocess)
	        {
	            Object responseis = null;
	            	            
	            // After the reroute, action equals "MultiPanelMicroflow", so the exact equals
	            // check further down matches it. Previous also needs the form data and the
	            // "Action" marker added here.
	            if(mpv != null && "TRUE".equalsIgnoreCase(mpv))
	            {
	            	if (action.equalsIgnoreCase(ACTION_PREVIOUS))
	            	{
	            		commandHash.put("Action", "Previous");
	            		commandHash.put("070", data);
	            	}
	            	action = "MultiPanelMicroflow";
	            }
	            
	            ArrayList<ICommandResponse> menuResponse = null;
	            // Menu requests first apply any zone switch, then run three menu commands, and
	            // return their converted menu without the request header.
	            if (action.equalsIgnoreCase(ACTION_MENU))
	            {

	                final String selectedZone = hmBody.get(SELECTED_ZONE);
	                final String branchName = hmBody.get(SELECTED_BRANCH_NAME);
	                menuResponse = processMenu(commandHash, msgHeader, user, userToken, selectedZone,branchName);
	                final IUXServiceData uxsd = new BankFusionMenu().convertMenuCommand(menuResponse);
                    
	                final IUXResponseMessage responseMessage = UXFactory.getInitializedUXResponseMessage();
	                responseMessage.setUXServiceData(uxsd);
	                return responseMessage;
	            }
				// Rebuilds the bank, zone and branch rows from the body's selected values, which
				// runs command 169, and echoes the body back with the rows under "layout".
				if(action.equalsIgnoreCase(ZONE_AND_BRANCH_INFO))
				{
					final String selectedZone = hmBody.get(SELECTED_ZONE);
					final String branchName = hmBody.get(SELECTED_BRANCH_NAME);
					final String bankName = hmBody.get("bankName");
					ArrayList<?> bankBranchZoneInfo = setModifiedZoneBankBranchDetails(selectedZone,branchName,bankName);
					hmBody.put("layout", UXFactory.getJsonString(bankBranchZoneInfo));
					hmBody.put("saction", ZONE_AND_BRANCH_INFO);
					return setResponse(hmHeader, null, hmBody);
				}
	            else if (action.equalsIgnoreCase(ACCOUNT_VALIDATION))
	            {
	                // Account validation runs no command here. With no response, commandId stays 9
	                // and the account branch below runs command 9.
	                commandId = 9;
	            }
	            else if (action.equalsIgnoreCase(ACTION_DYNAMIC_SCREEN))
	            {
	                commandId = 131;
	                msgHeader.setCommandID(131);
	                responseis = CommandUtils.executeCommand(131, commandHash, msgHeader);
	            }
	            else if(action.equals(ACTION_MULTIPANELMICROFLOW))
	            {
	            	commandId = 202;
	            	// A multi-panel park keeps header command 87, while the first argument to
	            	// executeCommand is still 202.
	            	if(msgHeader.getCommandID() != 87) {
	            		msgHeader.setCommandID(commandId);
	            	}
	            	responseis = CommandUtils.executeCommand(commandId, commandHash, msgHeader);
	            }
	            else
	            {
	                // The command to run comes from the header's command ID set by the branches
	                // above; the first argument here is 0.
	                responseis = CommandUtils.executeCommand(0, commandHash, msgHeader);
	            }

	            // The ID reported by the response header replaces the local value. For example, a
	            // Close request whose response reports 18 reaches the branch that returns null.
	            if (responseis != null && ((ICommandResponse) responseis).getHeader() != null) {
	                commandId = ((ICommandResponse) responseis).getHeader().getCommandID();
	            }

	            // These IDs produce a screen, an end-of-flow result, a device message or expected
	            // values. All of them share the handling below.
	            if (commandId == 0 || commandId == 202 || commandId == 29 || commandId == 37 || commandId == 78 || commandId == 38 || commandId == 184|| commandId == 204)
	            {
	            	
	            	// The first response reporting 184 for a task creates its navigator, so later
	            	// replay Next, Previous and First requests can find it.
	            	if(commandId==184)	{
	            		updateReplayNavigatorMap(taskIDForReplay);
	            	}
	                int numControls = 0;
	                final Object returnedObject = ((ICommandResponse) responseis).getData();
	                // A backend exception with message number 11000011 is not thrown here. Any
	                // other message number is thrown with its localised message.
	                if (returnedObject instanceof BankFusionException) {
						BankFusionException io = (BankFusionException) returnedObject;
						
						int messageNumber = io.getMessageNumber();

						if(messageNumber != 11000011)
							throw new UXException(io.getLocalisedMessage());
					}
					
					// For a failed replay step, the navigator is told whether Next or Previous
					// failed before the exception is rethrown. The action is compared with equals,
					// so the case must match.
					if(returnedObject instanceof Exception) {
						
						if(commandId==184)	{
							if(ACTION_NEXT.equals(action))
	            				replayNavigatorMap.get(taskIDForReplay).executeNextFailed();
	            			else  if(ACTION_PREVIOUS.equals(action))
	            				replayNavigatorMap.get(taskIDForReplay).executePreviousFailed();
	            		}
						throw new UXException((Exception) ((ICommandResponse) responseis).getData());
					}
	                else if( returnedObject instanceof BFDeviceTransformedObject )
	                {
	                	UXFactory.registerGsonTypeAdapter(BFDeviceTransformedObject.class, new BFDeviceAdapter());
	                	StringBuilder deviceResponse = new StringBuilder();
	                	deviceResponse.append(UXFactory.getJsonString(returnedObject,BFDeviceTransformedObject.class));
	                	deviceResponse.append(SEPARATOR+((ICommandResponse) responseis).getHeader().getMfID());
	                	deviceResponse.append(SEPARATOR+((ICommandResponse) responseis).getHeader().getRuntimeMFID());
						
	                	HashMap<String, String> devResponse = new HashMap<String, String>();
	                	devResponse.put("devResponse", deviceResponse.toString());
	                	return setResponse(hmHeader, null, devResponse);
	                }
	                // Any other result must be a HashMap of tags.
	                HashMap<String, Object> returnedData = (HashMap<String, Object>) returnedObject;

	                ICommandResponse commandResponse = (ICommandResponse) responseis;
	                HashMap<String, Object> multiPanelMicroflowData = null;
	                
	                // Each returned value is turned into a string with toString, so every value
	                // must be non-null. "saction" is set to "end".
	                if (commandId == UNPARK_MULTIPANEL_VIEW)
	                {
		        	    HashMap<String, String> serviceData = new HashMap<String, String>();
	                	serviceData.put("saction","end");
	                	for(String key : returnedData.keySet()) {
	                		serviceData.put(key, returnedData.get(key).toString());
	                	}
	                	
	                	hmHeader.put("sid", commandResponse.getHeader().getRuntimeMFID());
						
						if (returnedData.get("462") != null) {
							getInfoEventsMsg(returnedData, serviceData);
						}
						return setResponse(null, null, serviceData);
	                }
					
					// For command 202, the real microflow response is nested under
					// "MfExecutionResponse". Its tag map replaces returnedData, while the outer
					// map is kept for its "MultiPanelResponse".
					if (commandId == 202) 
					{
						multiPanelMicroflowData = (HashMap<String, Object>) returnedObject;
						commandResponse = (ICommandResponse) multiPanelMicroflowData.get("MfExecutionResponse");
						returnedData = (HashMap<String, Object>) commandResponse.getData();
					}
					
					final String screenNo = (String) returnedData.get("371");

					// Tag "038" is a list. Index 1 holds a Hashtable whose "040" entry lists the
					// UI controls, and index 0 holds the tag-value map read below for url and zone
					// switching. Zero controls means no screen is shown.
					final Hashtable<?, ?> arrays = (Hashtable<?, ?>) ((ArrayList<?>) returnedData.get("038")).get(1);
					final ArrayList<?> arrUIControls = (ArrayList<?>) arrays.get("040");
	                numControls = arrUIControls.size();

	                final BankFusionCommandResponseConverter responseConverter = new BankFusionCommandResponseConverter();
	    				responseConverter.setUserLocale(userLocale);
	    				responseConverter.setUserTimezone(userTimeZone);
					responseConverter.setZoneCalendar(zoneCalendar);
					ArrayList<?> list = (ArrayList<?>) returnedData.get("038");
					HashMap<String, Object> retdata = (HashMap<String, Object>) list.get(0);
	                if (numControls > 0)
	                {
	                	responseConverter.setUserToken(userToken);
				IUXFormMetadata uxfm = responseConverter.convertCommandResponse(commandResponse);
					// The response data starts with the business date under "dt" and, when tag
					// "462" has events, their text under "info".
					HashMap dataValues = getUserInformation(commandResponse);
					// A returned URL is passed to the client on every step except Previous. The
					// action is compared with equals.
					if (retdata != null && retdata.get(URL) != null && !ACTION_PREVIOUS.equals(action)) {
						String url = (String) retdata.get(URL);
						dataValues.put(URL, url);
	    			}

					// For dialogs, warnings collected under tag "413" record the runtime microflow
					// ID as the form that raised them.
					if (uxfm.getPresentationType().equals("Dialog")) {
						CollectedEventsDialogException cede = (CollectedEventsDialogException) returnedData.get("413");
						if (cede != null) {
							List warnings = cede.getWarnings();
							if (warnings != null && !warnings.isEmpty())
								dataValues.put(WARN_SRC_FORM, commandResponse.getHeader().getRuntimeMFID());
	    	            }
					}
	                                // The forced Dialog type is set after the warning check, so
	                                // that check sees only the converter's own presentation type.
	                                if (isDialog)
	                                {
	                                    uxfm.setPresentationType("Dialog");
	                                }
					if (commandId == 184 || commandId == 38 )
					{
						HashMap<String, Object> commandData = (HashMap<String, Object>) commandResponse.getData();
						ArrayList<?> wrapperArray = (ArrayList<?>) commandData.get("038");
						HashMap<?, ?> tagValues = (HashMap<?, ?>) wrapperArray.get(0);

						// For replay, combo items are refreshed from the tag values before the
						// hidden TaskId control is added. The read-only validator runs last, so it
						// also covers that control.
						if (commandId == 184) {
							responseConverter.updateComboItemsForReplay(uxfm.getUIControls(), tagValues);
							updateReplayResponse(data, msgHeader,uxfm);
							responseConverter.applyReadOnlyValidator(uxfm.getUIControls());
						}
						
					}

	                    hmHeader.put("sid", commandResponse.getHeader().getRuntimeMFID());
	                    if (uxfm != null)
	                    {
	                        hmHeader.put("dtype", uxfm.getPresentationType());
	                    }
					
					if (returnedData.get("462") != null) {
						getInfoEventsMsg(returnedData, getUserInformation(commandResponse));
					}
					// A referral that parks immediately takes precedence: when its flag is set,
					// the zone and branch switch data is not added.
					if(returnedData.get("REFERRAL_HAVING_PARK_IMMEDIATELY")!=null) {
						dataValues.put(REFERRAL_WITHPARKING_IMMEDIATELY, "Y");
					}
					else if(retdata != null && retdata.get("switchZoneAndBranch") != null) {
						Boolean switchZoneAndBranch = (Boolean) retdata.get("switchZoneAndBranch");
						// The value must be a Boolean, because it is cast and then unboxed. When
						// true, the new zone, branch and bank names go to the client under
						// "APPLICATION_DATA_OBJECT".
						if (switchZoneAndBranch == true) {
							HashMap<String, String> zoneBranchInfo = new HashMap<String, String>();
							zoneBranchInfo.put(SWITCH_ZONE_AND_BRANCH, "true");
							zoneBranchInfo.put(SELECTED_ZONE,(String)retdata.get(SELECTED_ZONE));
							zoneBranchInfo.put(SELECTED_BRANCH_NAME,(String)retdata.get(SELECTED_BRANCH_NAME));
							zoneBranchInfo.put("bankName",(String)retdata.get("bankName"));
							dataValues.put("APPLICATION_DATA_OBJECT", zoneBranchInfo);
						}
					}
					// Multi-panel screens also get the navigation-pane data, built from the inner
					// response and the outer MultiPanelResponse.
					if (commandId == 202) {
						MultiPanelResponse multiPanelResponse = (MultiPanelResponse) multiPanelMicroflowData.get("MultiPanelResponse");
						Map<String, Object> serviceData = responseConverter.getMultipanelServiceData(commandResponse, multiPanelResponse);
						dataValues.put("MultiPanelServiceData", serviceData);

					}

					hmHeader.put("screenNo", screenNo);
					return setResponse(hmHeader, uxfm, dataValues);
	                }
	                else
	                {
	                    // Without controls, the microflow may return expected values under
	                    // "297"/"245". These are formatted using the client's "gridHeaders" JSON
	                    // and, when "currencyAssociation" is non-empty, currency-formatted with
	                    // "psid" and the user locale.
	                    final HashMap<?, ?> callActionData = (HashMap<?, ?>) returnedData.get("297");
						if (callActionData != null && callActionData.get("245") != null) {
	                    	HashMap<String, String> expectedValues = responseConverter.handleExpectedValues((HashMap)callActionData.get("245"),
								(HashMap<String, Object>)UXFactory.getObjectFromJson(hmBody.get("gridHeaders"),
	                        			UXFactory.getHashMapTypeToken()));
	                    	/*Formatting currency values of the expected values*/
							if (hmBody.get("currencyAssociation") != null && !hmBody.get("currencyAssociation").isEmpty()) {
							String currencyAssociationString = hmBody.get("currencyAssociation");
								Type currencyTypeToken = new TypeToken<HashMap<String, String>>() {}.getType();
	                        HashMap<String, String> currencyAssociationMap = (HashMap<String, String>) UXFactory.getObjectFromJson
								(currencyAssociationString, currencyTypeToken);
	                        CurrencyHelper.eventsCurrencyFormat(expectedValues, currencyAssociationMap, hmHeader.get("psid"), userLocale);
	                    }
	                    hmHeader.put("sid", commandResponse.getHeader().getRuntimeMFID());
	                    populateManualReferralTaskObj(returnedData, expectedValues);
						if (returnedData.get("462") != null) {
							getInfoEventsMsg(returnedData, expectedValues);
						}
	                    return setResponse(hmHeader, null, expectedValues);
	                }
	                else {
	                // With neither controls nor expected values, the flow has ended. The client
	                // receives "saction"="end" and the URL when one is present.
	                final String url = (String) returnedData.get("url");
	                HashMap<String, String> serviceData = new HashMap<String, String>();
	                serviceData.put("saction","end");
	                if (url != null && !returnedData.isEmpty()) {
	                    serviceData.put("url", url);
	                }
	                hmHeader.put("sid", commandResponse.getHeader().getRuntimeMFID());
	                
					if (returnedData.get("462") != null) {
						getInfoEventsMsg(returnedData, serviceData);
	                }
	                return setResponse(null, null, serviceData);
	            }
	            }
	            }
	            else if (commandId == 9)
	            {
	            	// Command 9 validates the account. When its result carries a manual referral
	            	// task, command 190 then decides whether a referral can be raised before the
	            	// account result is used.
	            	Object object = CommandUtils.executeCommand(9, commandHash, msgHeader);
	            	AccountValidatorConverter converter= new AccountValidatorConverter();
	            	converter.setUserLocale(userLocale);
	            	HashMap<String, String> expectedValues = new HashMap<String, String>();
	            	Object dataValue = ((ICommandResponse) object).getData();
	            	if(dataValue instanceof HashMap)
	            	{
	            		HashMap<Object, Object> returnValue = (HashMap<Object, Object>)dataValue;
	            		if(returnValue.containsKey("MANUAL_REFERRAL_TASK_OBJECT"))
	            		{
							commandHash.put("045", rmfid);
	            			commandHash.put("042", MFName);
							commandHash.put("070", data);
	            			commandHash.put("445",returnValue.get("MANUAL_REFERRAL_TASK_OBJECT"));

							msgHeader.setMfID(MFName);
							msgHeader.setRuntimeMFID(rmfid);
							msgHeader.setCommandID(190);
							Object objectManual = CommandUtils.executeCommand(190, commandHash, msgHeader);
							Boolean raisable=false;

							Object value = ((ICommandResponse)objectManual).getData();
	            			// A rejection keeps the text after the last ':'. For example, "Error:
	            			// Limit exceeded" gives " Limit exceeded", with the leading space
	            			// kept. REFERRAL_REQUIRED then stays "false".
	            			if(value instanceof CollectedEventsDialogException)
							{
	            				String rejection = value.toString();
	            				String output = rejection.substring(rejection.lastIndexOf(':') + 1);
	            				expectedValues.put("Value", output);
								expectedValues.put("Type", "Rejected");
							}
	            		    else {
								// A non-rejection result must be a Boolean. When it is false, the
								// normal account validation result fills the values before the
								// task data is added.
								raisable = (Boolean) ((ICommandResponse) objectManual).getData();
	            				if(!raisable){
									expectedValues = converter.validate(((ICommandResponse)object).getData(),(String) data.get(ACCOUNT_ID));
		            			}
	            			}
	            			populateManualReferralTaskObjForAccountValidator(returnValue, expectedValues);
	            			expectedValues.put("REFERRAL_REQUIRED", raisable.toString());
	            			return setResponse(null, null, expectedValues);
	            		}
	            	}
					final HashMap<String, String> map = converter.validate(((ICommandResponse)object).getData(),(String) data.get(ACCOUNT_ID));
	                return setResponse(null, null, map);
	            }
	            else if (commandId == 18)
	            {
	                return null;
	            }
	            else if (commandId == 87)
	            {
	                return null;
	            }
	            else if (commandId == 139)
	            {
	                return null;
	            }else if(commandId == 181) {
	            	return null;
	            }
	            else if (commandId == 33)
	            {
	                // A page without a step ID takes the "STD" value from the request. The page is
	                // keyed by the grid ID so the converter returns values for that grid.
	                final Object returnedObject = ((ICommandResponse) responseis).getData();
	                BankFusionCommandResponseConverter responseConverter = new BankFusionCommandResponseConverter();
	                HashMap<String, Object> nextPageValues = new HashMap<String, Object>();
	                if(returnedObject instanceof VectorTable){
		                VectorTable vecTable = (VectorTable)returnedObject;
		                if(vecTable.getStepID()==null){
		                	vecTable.setStepID((String)data.get("STD"));
		                }
	                }
	                nextPageValues.put(gridIdOnPaging, returnedObject);
	                final HashMap<String, String> expectedValues = responseConverter.handleExpectedValues
						(nextPageValues, (HashMap<String, Object>)UXFactory.getObjectFromJson(hmBody.get("gridHeaders"),
	            			UXFactory.getHashMapTypeToken()));
	                return setResponse(hmHeader, null, expectedValues);
	            }
	            else if(commandId == 131)
	            {
	            	// The converter is chosen from the response content: a MultiPanelResponse
	            	// selects the navigation pane, and DynamicRelatedLinks selects the dynamic
	            	// screen. Any other response content is rejected.
	            	IResponseConverter dynamicScrRespConv = null;
	            	 ICommandResponse commandResponse = (ICommandResponse) responseis;
	            	 HashMap<String, Object> commandData = (HashMap<String, Object>) commandResponse.getData();
	            	 	            	 
	            //Distinguish UI type based on the information from the Microflow
	            	 if( commandData.get("MultiPanelResponse") instanceof MultiPanelResponse)
	            		 dynamicScrRespConv = new NavigationPaneScreenResponseConverter();
	            	 else if( commandData.get("relatedLinks") instanceof DynamicRelatedLinks )
	            		 dynamicScrRespConv = new DynamicScreenResponseConverter();
	            	 else
	            		 throw new UXException("Data sent by the service is not adhering to the contract!");
	            	 
						dynamicScrRespConv.setUserLocale(userLocale);
	        		IUXFormMetadata uxfm = dynamicScrRespConv.convertCommandResponse(commandResponse);
	        		if (uxfm != null)
	        		{
	        			// For dynamic screens, "sid" takes the form metadata ID instead of the
	        			// runtime microflow ID.
	        			hmHeader.put("sid", uxfm.getId());
	            	 hmHeader.put("dtype", uxfm.getPresentationType());
	        		}
	        		else
	        		{
	        			LOG.error("Problem occured while converting command response to UXFM!. "
	        					+ "Command header information: " + commandResponse.getHeader());
	        		}
	        		
	        		return setResponse(hmHeader, uxfm, getUserInformation(commandResponse));
	        	}

	        }
	        	// Reached for any command ID not handled above, including -1 when no branch and no
	        	// response header set one.
	        	throw new UXException("Unhandled Command : " + commandId);
	    }
	}

	
	/**
	 * Removes the keys used internally by the plugin from the input data map.
	 * @param data
	 */
	 private void removeHeaderElementsFromData(final HashMap<String, Object> data) {
		// Does nothing for a null or empty map.
		if(data != null && !data.isEmpty()){
	        data.remove("saction");
			data.remove("sname");
            data.remove("srcFormId");
		}
	}

	/**
	 * Task and comment are each serialised to JSON and nested under "APPLICATION_DATA_OBJECT". The
	 * comment is added only when present, and nothing is added when there is no task or it
	 * serialises to null.
	 */
	private void populateManualReferralTaskObjForAccountValidator(Map returnedData, Map expectedValues) {
		Object manualTaskObject =  returnedData.get("MANUAL_REFERRAL_TASK_OBJECT");
		Object commentObject = returnedData.get("DEFAULT_COMMENT");
		String manualTaskObjectStr = null;
		String comment = "";
		if (manualTaskObject != null) {
			manualTaskObjectStr = UXFactory.getJsonString(manualTaskObject);
			if (manualTaskObjectStr != null) {
				Map map = new HashMap();
				map.put("MANUAL_REFERRAL_TASK_OBJECT",manualTaskObjectStr);
				comment = UXFactory.getJsonString(commentObject);
				if (commentObject != null) {
					map.put("DEFAULT_COMMENT", comment);
				}
				expectedValues.put("APPLICATION_DATA_OBJECT",map);
			}
		}
	}

	/**
	 * Same as the account-validator variant but without the default comment. The values map gains
	 * "APPLICATION_DATA_OBJECT" only when a task object is present.
	 */
	private void populateManualReferralTaskObj(Map returnedData, Map expectedValues) {
		Object manualTaskObject =  returnedData.get("MANUAL_REFERRAL_TASK_OBJECT");
		String manualTaskObjectStr = null;
		if (manualTaskObject != null) {
			manualTaskObjectStr = UXFactory.getJsonString(manualTaskObject);
			if (manualTaskObjectStr != null) {
				Map map = new HashMap();
				map.put("MANUAL_REFERRAL_TASK_OBJECT",manualTaskObjectStr);
				expectedValues.put("APPLICATION_DATA_OBJECT",map);
			}
		}
	}

	/**
	 * A zone switch happens only when a selected zone other than "undefined" is given. It must
	 * contain the "Name(Prefix)" form that convertZoneDetailsInDisplayFormat builds, so "Main(MZ)"
	 * gives "MZ"; without both parentheses, substring throws.
	 */
	private ArrayList<ICommandResponse> processMenu(HashMap<String, Object> commandHash, IMessagingHeader msgHeader,
			final String user, final String userToken, final String changedZone, final String branchName) {

        ArrayList<ICommandResponse> menuResponse = new ArrayList<ICommandResponse>(3);
		if (changedZone != null && !changedZone.equalsIgnoreCase("undefined")) {
			String newZone = changedZone.substring((changedZone.indexOf('(') + 1), changedZone.indexOf(')'));
			HashMap<String, Object> newCommandHash = new HashMap<String, Object>();
			newCommandHash.put("048", user);
			newCommandHash.put("050", Boolean.TRUE);
			newCommandHash.put("USERZONESWITCH", true);
			newCommandHash.put("ZONETOSWITCH", newZone);

			HashMap<String,Object> data = new HashMap<String,Object>();
			// Command 194 looks up the branch sort code for the branch name. Both values are then
			// added to the zone switch command.
			msgHeader.setCommandID(194);
			data.put("BRANCHNAME", branchName);
			Object branchSortCodeResponse = CommandUtils.executeCommand(0, data, msgHeader);
			if (branchSortCodeResponse != null) {
				String branchSortCode = (String) ((ICommandResponse) branchSortCodeResponse)
								.getData();
						newCommandHash.put("BRANCHSORTCODE",branchSortCode);
						newCommandHash.put("BRANCHNAME", branchName);
			}
	        msgHeader.setCommandID(3);

			
			Object zoneCmdResponse = CommandUtils.executeCommand(0, newCommandHash, msgHeader);
			Object zoneCmdData = ((ICommandResponse) zoneCmdResponse).getData();
				if(zoneCmdData instanceof BankFusionException){
				throw new UXException(
						(Exception) ((ICommandResponse) zoneCmdResponse).getData());
			}
			else if(zoneCmdData instanceof HashMap){
				// The thread-local zone changes only when command 3 returns a map with RESPONSEOK
				// set to true. A returned exception stops the menu load.
				boolean switchedSuccessful = Boolean.TRUE.equals(((HashMap)zoneCmdData).get("RESPONSEOK"));
				if(switchedSuccessful){
				BankFusionThreadLocal.setUserZone(newZone);
		}
	}

		}
		// Commands 75, 4 and 3 run in this order, and their responses are added to the list in the
		// same order.
		executeMenuCommand(75, userToken, commandHash, msgHeader, menuResponse);
		executeMenuCommand(4, userToken, commandHash, msgHeader, menuResponse);
	    executeMenuCommand(3, userToken, commandHash, msgHeader, menuResponse);

		return menuResponse;

	}

	private void executeMenuCommand(int cmdId,String userToken, HashMap<String, Object> commandHash,
			IMessagingHeader msgHeader, ArrayList<ICommandResponse> menuResponse) {
		// Each menu command gets a fresh header, so IDs set on the caller's header, such as 194 or
		// 3 during a zone switch, do not carry over.
		msgHeader = createMessageHeader(userToken);
		msgHeader.setCommandID(cmdId);
		final Object responseis = CommandUtils.executeCommand(0, commandHash, msgHeader);
		Object data = ((ICommandResponse) responseis).getData();
		if (data instanceof BankFusionException) {
			throw new UXException(((BankFusionException) data).getMessage());
		}
		menuResponse.add((ICommandResponse) responseis);
	}

	@SuppressWarnings("unchecked")
    private void addPagingDataToCommand(final HashMap<String, Object> commandHash, final HashMap<String, Object> data) {
		// "PN", "NR" and "TP" must be decimal strings. A missing or non-numeric value throws
		// NumberFormatException. For example, "PN"="2" becomes PAGENO 2.
		final Integer pageNo = Integer.valueOf((String) data.get("PN"));
		final Integer numberOfRows = Integer.valueOf((String) data.get("NR"));
		final Integer totalPages = Integer.valueOf((String) data.get("TP"));
        final String stepID = (String) data.get("STD");
        final String tableResultModel = (String) data.get("TRM");
		data.put("PAGENO", pageNo);
		data.put("NUMBEROFROWS", numberOfRows);
		data.put("TOTALPAGES", totalPages);
        data.put("027", stepID);
        // The table result model is copied only when it is non-empty. The whole data map, with the
        // added keys, then goes under "104".
        if(tableResultModel!=null && !tableResultModel.isEmpty()){
        data.put(TABLE_RESULT_MODEL, tableResultModel);
        }
		commandHash.put("104", data);
	}

	/**
	 * Adds microflow entry name, the runtime microflow ID and related metadata to the command data.
	 * @param commandHash
	 * @param MFName
	 * @param rmfid
	 */
	@SuppressWarnings("unchecked")
    private void addMicroflowMetaDataToCommand(final HashMap<String, Object> commandHash, final String MFName, final String rmfid) {
		commandHash.put("045", rmfid);
		commandHash.put("042", MFName);
        	// Tag "348" gets an empty Stack serialised to bytes, and "375" gets an empty byte
        	// array. The runtime microflow ID is stored under both "045" and "347".
        	commandHash.put("348", BankFusionIOSupport.convertToBytes(new Stack<>()));
		commandHash.put("347", rmfid);
        	commandHash.put("375", new byte[0]);
	}

	/**
	 * Create a new instance of a messaging header. The messaging header is necessary when firing a new command.
	 * @param userToken
	 * @return
	 */
    private IMessagingHeader createMessageHeader(String userToken) {
		// The header is tagged with source "UXP". A null user token is accepted and is passed as
		// is, as getArtefact does.
		IMessagingHeader msgHeader = new MessagingHeader(true, new InvocationMode(5));
		msgHeader.setSourceID("UXP");
		msgHeader.setUserLocator(userToken);
		return msgHeader;
	}

	/**
	 * Removes entries whose key starts with the given token. Removal goes through the concurrent
	 * map's iterator, so it can run while other threads read the map.
	 */
	private void clearReplayNavigationMap(String user) {
		for(Iterator<?> keyItr = replayNavigatorMap.keySet().iterator(); keyItr.hasNext();)
		{
			String key = keyItr.next().toString();
			if(key.startsWith(user))
			{
				keyItr.remove();
			}
		}
		
	}

	 private void updateReplayResponse(HashMap data,IMessagingHeader msgHeader, IUXFormMetadata uxfm)
     {
	 // Adds a hidden, enabled control holding the TaskId. Its name is "03TaskId" and its ID is
	 // "TaskId" plus the runtime ID, for example "TaskIdR9". The TaskId in data must be non-null.
	 IUIControl taskIDControl = UXFactory.getUIControl(12);
	    taskIDControl.setName("03"+TASK_IDKEY_FOR_ACTION_REPLAY);
	    taskIDControl.setId(TASK_IDKEY_FOR_ACTION_REPLAY+msgHeader.getRuntimeMFID());
	    taskIDControl.setDataType(DataType.STRING.toString());
	    taskIDControl.setValue(data.get(TASK_IDKEY_FOR_ACTION_REPLAY).toString());
	    taskIDControl.setVisible(false);
	    taskIDControl.setDisabled(false);
	     uxfm.addUIControl(taskIDControl);
     }

	/**
	 * Creates a navigator only when the key has none, so the state of an existing replay is kept.
	 */
	private void updateReplayNavigatorMap(String taskIDForReplay) 
	{
		if(!replayNavigatorMap.containsKey(taskIDForReplay))
		{
			ReplayNavigator repNavigator = new ReplayNavigator();
			replayNavigatorMap.put(taskIDForReplay, repNavigator);
		}
	}
	
	/**
	 * Requires the navigator for the key to exist. It sends command 184 with the task ID, the
	 * navigator's current mode and its step count.
	 */
	private void updateReplayRequest(HashMap data, IMessagingHeader msgHeader, String taskIDForReplay) 
	{
		msgHeader.setCommandID(184);
        data.put("425", data.get(TASK_IDKEY_FOR_ACTION_REPLAY));
        data.put("426", replayNavigatorMap.get(taskIDForReplay).getMode());
        data.put("427", replayNavigatorMap.get(taskIDForReplay).getNumberOfSteps());

	}
	/**
	 * Starts a replay with mode 0 and step count 0, under the same tags that later steps fill from
	 * the navigator.
	 */
	private void initReplayRequest(HashMap data, IMessagingHeader msgHeader) {
		msgHeader.setCommandID(184);
        data.put("425", data.get(TASK_IDKEY_FOR_ACTION_REPLAY));
        data.put("426", 0);
        data.put("427", 0);

	}

	private void convertZoneDetailsInDisplayFormat(ArrayList<ZoneDetails> zoneList,
		ArrayList zoneDisplayFormat,StringBuilder defaultZone) {
		
			// Example: zone "Main" with prefix "MZ" gives a row with id "Main(MZ)" and value "MZ".
			// When several zones are marked default, their labels are joined with no separator.
			for (int index = 0; index < zoneList.size(); index++) {
				ZoneDetails zonedetails = zoneList.get(index);
				HashMap zoneMap = new HashMap<String, String>();
				zoneMap.put("id", zonedetails.getZoneName() + '(' + zonedetails.getZonePrefix() + ')');
				zoneMap.put(VALUE, zonedetails.getZonePrefix());
				zoneDisplayFormat.add(zoneMap);

				if (zonedetails.getIsDefaultZone()) {
					defaultZone.append(zonedetails.getZoneName() + '(' + zonedetails.getZonePrefix() + ')');
				}
				// A null calendar also passes this test. The last zone that passes sets
				// zoneCalendar.
				if(!"".equals(zonedetails.getZoneCalendar())){
					zoneCalendar = zonedetails.getZoneCalendar();
				}
				
			}
	}

	/**
	 * The response data must be a Map. It gives the business date from tag "098" and any info
	 * events from tag "462".
	 */
	private HashMap<String,String> getUserInformation(ICommandResponse commandResponse) {
		HashMap<String,String> hmUser = new HashMap<String, String>(3);
        Map<String,Object> commandData = (Map<String,Object>) commandResponse.getData();
        final Timestamp timestamp = (Timestamp)commandData.get("098");
		hmUser.put(BIZ_DATE, extractBizDateTime(timestamp));
		getInfoEventsMsg(commandData, hmUser);
		return hmUser;
    }

	/**
	 * Joins the message of each event that has a severity, with a newline after each one. For
	 * example, events "A" and "B" give "A\nB\n". "info" is still set, to an empty string, when no
	 * event has a severity.
	 */
	private void getInfoEventsMsg(Map data, Map hmUser) {
		if (data != null && data.get("462") != null) {
			EvtCollection infoEvents = (EvtCollection) data.get("462");
			if (infoEvents != null && infoEvents.getEventCount() > 0) {
				StringBuilder infoEventMsg = new StringBuilder();
				Event[] events = infoEvents.getEvent();
				for (int i = 0; i < events.length; i++) {
					Event event = events[i];
					if (event.getSeverity() != null) {
						infoEventMsg.append(event.getEventMessage());
						infoEventMsg.append('\n');
					}
				}
				hmUser.put("info", infoEventMsg.toString());
			}
		}
	}
	
	/**
	 * Sends command 146 with the artefact type as an int and the artefact ID. The response is
	 * turned into bytes by WebDeviceUtil.
	 */
	private byte[] getArtefact(final HashMap hmBody){
		int artefactType =Integer.parseInt((String) hmBody.get(RESOURCETYPE));
		final String artefactName = (String) hmBody.get(RESOURCEID);

		final HashMap<String, Object> commandData = new HashMap<String, Object>();
		commandData.put(RESOURCETYPE, artefactType);
		commandData.put(RESOURCEID, artefactName);
		IMessagingHeader deviceMsgHeader = null;
		deviceMsgHeader= createMessageHeader(null);
		deviceMsgHeader.setCommandID(146);

		final Object responseObject = CommandUtils.executeCommand(146, commandData, deviceMsgHeader);
		return WebDeviceUtil.convertRetrievedArtefactResponse(responseObject);
		}
	
	
	
	
	
	/**
	 * Runs command 169 to read the multi-zone and multi-branch settings. It returns a bank row, a
	 * zone row only when multi-zone is on, and a branch row that links only when
	 * "MultiBranchEnable" is "TRUE" in any case. For example, multi-zone off and multi-branch
	 * "true" give two rows, with only the branch row linked.
	 */
	private ArrayList<HashMap<String, String>> setModifiedZoneBankBranchDetails(String zone,String branchName, String bankName){
		
		IMessagingHeader msgHeader = new MessagingHeader(true, new InvocationMode(5));
		HashMap<String, Object> data = new HashMap<String, Object>();
        msgHeader.setCommandID(169);
        Object zoneBranchProperties = CommandUtils.executeCommand(0, data, msgHeader);
		HashMap cmdData = ((HashMap) ((ICommandResponse) zoneBranchProperties)
				.getData());

		String multiBranchEnabled = (String)cmdData.get("MultiBranchEnable");
		boolean multiZoneEnabled = false;
		if (cmdData.get("MultiZoneEnabled") != null) {
			multiZoneEnabled = (Boolean) cmdData.get("MultiZoneEnabled");
		}
		
		ArrayList<HashMap<String, String>> bankBranchZoneInfo = new ArrayList<HashMap<String,String>>();
        HashMap <String, String> items = new HashMap<String, String>();
		
		// Row titles are looked up with the userLocale field. At login that field still holds the
		// default locale or the value set by an earlier request.
		items.put("id", MessageConstants.getValueFromBundle("Bank.title",userLocale));
		items.put(VALUE,bankName);
		items.put(SERVICE_MICROFLOW_NAME,"ConfigureZoneBranchMF");
		items.put(ENABLE_HYPER_LINK,"false");
		bankBranchZoneInfo.add(items);
		if(multiZoneEnabled){
        items = new HashMap<String, String>();
		items.put("id", MessageConstants.getValueFromBundle("Zone.title",userLocale));
		items.put(VALUE, zone);
		items.put(SERVICE_MICROFLOW_NAME,"ConfigureZoneBranchMF");
		items.put(ENABLE_HYPER_LINK,"true");
		bankBranchZoneInfo.add(items);
		}
		
        items = new HashMap<String, String>();
		items.put("id", MessageConstants.getValueFromBundle("Branch.title",userLocale));
		items.put(VALUE,branchName);
		items.put(SERVICE_MICROFLOW_NAME,"ConfigureZoneBranchMF");
		if ("TRUE".equalsIgnoreCase(multiBranchEnabled)) {
			items.put(ENABLE_HYPER_LINK,"true");
		} else {
			items.put(ENABLE_HYPER_LINK,"false");
		}
		bankBranchZoneInfo.add(items);		
		
		return bankBranchZoneInfo;
		
	}
	
}
