/*
 * Builds client-side event descriptors (IUIEvent objects carrying an action name and a JSON
 * payload) for one UI control, using screen metadata held in hashtables keyed by numeric property
 * strings. Event building reads state installed through the setters: the current control and its
 * metadata, the screen's control list, tag values, off-screen controls, the dialog id and the user
 * token. The public populateUIEvent and getFocusLostEvent methods gather event lists from the
 * metadata, add implicit-save or grid-button entries, and append the built events to the caller's
 * list. Each entry becomes an event in getUIEventWithMappings, which maps the configured action to
 * a client action and resolves request and response mappings through getEventMappingPayload,
 * getInputMappingDetails and getOutputMappingDetails, all of which find controls with
 * getUIControlType. Entries that list dependants go through getUIEventToDisableControls instead,
 * and entries naming a dialog action are replaced by a dialog event.
 */
package com.oblatro.bankfusion.uxp.common;

import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.controller.CommandUtils;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The fields are never reset between calls, so events built after setControl use whatever
 * metadata, control list, dialog id and associated control name were set last.
 */
public class WebEventHandler{

	/**
	 * Client-side action names written as the action of an event: getUIEventWithMappings uses the
	 * replay, cleanup and save names, getUIEventToDisableControls uses the three control names,
	 * and populateDialogEvent uses the dialog names.
	 */
	public static final String REPLAY_SERVICE = "replayService";
	public static final String CLEANUP_SERVICE = "callCleanupService";
	public static final String DISABLE_CONTROLS = "disableControls";
	public static final String DISABLE_CONTROLS_ON_SELECT = "disableControlsOnSelect";
	public static final String TOGGLE_VISIBILITY = "toggleVisibility";
	public static final String CLOSE_DIALOG = "closeDialog";
	public static final String PROCEED_WITH_SERVICE = "proceedWithService";
	public static final String PARK_SERVICE = "parkService";
	public static final String SAVE_SERVICE = "saveService";

	private static final transient Log LOG = LogFactory.getLog(WebEventHandler.class.getName());
	/**
	 * EVENT_TYPE values that getCallServicePayload stamps onto grid event tables;
	 * getInputMappingDetails checks them so that a collection maps to its whole control and not to
	 * a single column.
	 */
	private static final String ADD_ROW_PRESSED_EVENT = "ADD_ROW_PRESSED_EVENT";
	private static final String SAVE_ROW_PRESSED_EVENT = "SAVE_ROW_PRESSED_EVENT";
	/**
	 * Marker stored in the ONSCREEN_INDICATOR_INDEX slot of control info; getUIControlType also
	 * accepts it as the column name to skip all column handling and the off-screen fallback.
	 */
	private static final String ATTRIBUTE_ON_SCREEN = "ONSCREEN";
	/**
	 * Key in an event table under which the row event kind is stored for getEventMappingPayload to
	 * pass on.
	 */
	private static final String EVENT_TYPE = "EVENT_TYPE";
	/**
	 * DOM-style event types set on the built IUIEvent objects.
	 */
	private static final String ON_SELECTED = "onSelected";
	private static final String ON_CLICK = "onClick";
	private static final String ON_BLUR = "onBlur";
	private static final String ON_CHANGE = "onChange";
	/**
	 * Any control whose name contains this text gets its event payloads rewritten by
	 * populateCurrencyFormatInfo, even when no association map is passed.
	 */
	private static final String CURRENCY_CODE_SUFFIX = "_CurrCode";
	/**
	 * Key of the event list that both public populateUIEvent methods process last.
	 */
	private static final String PROP_ON_SCREEN_LOAD = "520";
	/**
	 * Consulted by getUIControlType through checkOffScreenMappedControls when no on-screen control
	 * matches; while this is null that fallback is skipped.
	 */
	private List<IUIControl> offScreenControlList;
	/**
	 * Appended to "D_" to form the dialogWidgetId of dialog events; if it was never set, the id
	 * becomes "D_null".
	 */
	private String dialogUniqueId;
	/**
	 * One table per screen control: "044" holds the id (with "138" as a fallback), "051" the
	 * container, "047" the UIDisplayType and "009" the DataType. Some checks also search the
	 * list's toString text for "044=" followed by an id, which relies on Hashtable printing its
	 * entries as key=value.
	 */
	private ArrayList<Hashtable<String,Object>> uiControlList;
	/**
	 * Looked up by attribute id in extractTableControlRelatedInfo; only VectorTable values are
	 * used there.
	 */
	private HashMap<?,?>	tagValues;
	private String userToken;
	/**
	 * Read by setRelatedItems (keys "165" and "216") and by collectChildComponents (key "044").
	 */
	private Hashtable<String,Object> controlMetadata;
	/**
	 * Current control; its id is put into payloads and its type decides the DOM event type.
	 */
	private IUIControl control;
	/**
	 * A single input map reused for every display-name lookup; getMicroFlowDisplayName overwrites
	 * its "042" entry on each call.
	 */
	private HashMap<String,Object> microflowDisplayNameCommandInput = new HashMap<String,Object>();
	private static final String TABLE_DISPLAY_TYPE = "TABLE";
	/**
	 * getInputMappingDetails writes this prefix followed by a two-character data type identifier
	 * in front of the JSON, and getEventMappingPayload strips it again: characters 4-6 become the
	 * request key prefix and the rest is the value.
	 */
	private static final String SCALAR_DATATYPE_PREFIX = "SDTP";
	/**
	 * Layout of the Object[] that getUIControlType returns: slot 0 is the scalar data type
	 * identifier, 1 the UIDisplayType, 2 the multi-select flag, 3 the grid column data type
	 * identifier, 4 the column name as the grid spells it, 5 an off-screen marker (non-null gives
	 * the id an "OffScreen_" prefix), 6 the ONSCREEN marker and 7 a vector column id.
	 */
	private static final int CONTROL_INFO_ARRAY_SIZE = 8;
	private static final int CONTROL_DATATYPE_INDEX = 0;
	private static final int CONTROL_DISPLAY_TYPE_INDEX = 1;
	private static final int MULTISELECT_INDEX =2;
	private static final int COLUMN_DATATYPE_INDEX = 3;
	private static final int COLUMN_NAME_INDEX = 4;
	private static final int OFFSCREEN_INDICATOR_INDEX = 5;
	private static final int ONSCREEN_INDICATOR_INDEX = 6;
	private static final int VECTOR_TAG_CONTROL_ID_INDEX =7;
	private static final int SCALAR_CONTROL_DATATYPE_INDEX =1;
	/**
	 * When it is set, callService and cleanup payloads carry it as associatedControlName; other
	 * actions ignore it.
	 */
	private String associatedControlName;

	private static final int SCALAR_CONTROL_NAME_INDEX = 0;
	/**
	 * Keys read from control and event tables: the implicit-save flag, the associated grid id, the
	 * grid button action text, and the scalar id used in implicit-save request mappings.
	 */
	private static final String PROP_IMPLICIT_SAVE_ALLOWED = "531";
	private static final String PROP_ASSOCIATED_GRID_ID = "533";
	private static final String PROP_GRID_ACTION = "534";
	private static final String PROP_SCALAR_ID = "535";


	/**
	 * Builds onBlur events for a control. For control types 12, 3 and 19 whose controlInformation
	 * flags implicit save, it appends an implicit-save entry to the list under "288"; then every
	 * entry under "288" becomes an event typed onBlur. If the table already holds a "288" list,
	 * the entry is added to that list, so it stays in the caller's metadata after the call.
	 */
	public void getFocusLostEvent(String runtimeMFID,Hashtable<String,Object> eventsHashtable,
			ArrayList<IUIEvent> uiEventList, Hashtable<String, Object> controlInformation,IUIControl uiControl) {
		if((12 == uiControl.getType())|| (3 == uiControl.getType())
				||(19 == uiControl.getType()) ){
			if(controlInformation.get(PROP_IMPLICIT_SAVE_ALLOWED) != null && (Boolean)controlInformation.get(PROP_IMPLICIT_SAVE_ALLOWED)){
				List<Object> listEvents = new ArrayList<Object>();
				// When the table or its "288" list is missing, a fresh local table is used, so the
				// caller's own table does not receive the new list.
				if(eventsHashtable == null || eventsHashtable.get("288") == null){
					eventsHashtable = new Hashtable<String,Object>();
				}else{
					listEvents = (ArrayList)eventsHashtable.get("288");
				}
				Hashtable<String,Object> payload = new Hashtable<String,Object>();
				HashMap<String, String> requestMap = new HashMap<String, String>();
				// The data type comes from "009", with "318" as the fallback. The request key is
				// its identifier followed by the scalar id from PROP_SCALAR_ID: for example,
				// identifier "03" and scalar "AMT" give "03AMT", which maps to this control's id.
				String dataType = controlInformation.get("009")== null?null:controlInformation.get("009").toString();
				if(dataType == null){
					dataType = controlInformation.get("318") == null ? null:controlInformation.get("318").toString();
				}
				// PROP_SCALAR_ID must be present whenever implicit save is flagged, because
				// toString is called on it directly.
				String gridAttributeID = controlInformation.get(PROP_SCALAR_ID).toString();
				String prefixedGridAttrID = ConverterUtils.getDataTypeIdentifier(dataType) + gridAttributeID;
				String ScalarID = uiControl.getId();
				requestMap.put(prefixedGridAttrID, ScalarID);
				payload.put("requestMapping", requestMap);
				// The flag and grid id let getUIEventWithMappings choose its implicit-save branch,
				// which needs the grid id for gridControlId.
				payload.put(PROP_IMPLICIT_SAVE_ALLOWED, true);
				payload.put(PROP_ASSOCIATED_GRID_ID, controlInformation.get(PROP_ASSOCIATED_GRID_ID));
				listEvents.add(payload);
				eventsHashtable.put("288", listEvents);
			}
		}
		// Runs for any control type, so entries already configured under "288" become onBlur
		// events even when no implicit-save entry was added.
		if(eventsHashtable != null && eventsHashtable.get("288") != null)
			addFocusEvents(runtimeMFID,(ArrayList<Object>) eventsHashtable.get("288"),uiEventList,ON_BLUR);
	}

	/**
	 * Entries whose action getUIEventWithMappings does not recognise come back null and are
	 * dropped; all other events keep the order of the list.
	 */
	private void addFocusEvents(String runtimeMFID, ArrayList<Object> focusEvent,
			ArrayList<IUIEvent> uiEventList,String eventType) {
		Iterator<Object> iterator = focusEvent.iterator();
		while(iterator.hasNext()){
			Hashtable<String,Object> focusHashtable = (Hashtable<String, Object>) iterator.next(); 
			IUIEvent uiFocusEvent = getUIEventWithMappings(focusHashtable, eventType,runtimeMFID);
			if(uiFocusEvent != null){
				uiEventList.add(uiFocusEvent);
			}
		}
	}


	/**
	 * Re-applies the action JavaScript of every event already in the list. This happens when the
	 * current control's name contains CURRENCY_CODE_SUFFIX or when an association map is given;
	 * setControl must have been called because the name is read first.
	 */
	public void populateCurrencyFormatInfo(String runtimeMFID,HashMap<String, String> currencyAssociationMap,ArrayList<IUIEvent> uiEventList) {
		if(control.getName().lastIndexOf(CURRENCY_CODE_SUFFIX)!=-1 || currencyAssociationMap!=null)
		{
			HashMap<String, HashMap<String, String>> currencyAssociationMapPayLoad = new HashMap<String, HashMap<String, String>>();
			if(currencyAssociationMap!=null)
				currencyAssociationMapPayLoad.put("currencyAssociation", currencyAssociationMap);
			for (Iterator<IUIEvent> uiEventIterator = uiEventList.iterator(); uiEventIterator
					.hasNext();) {
				IUIEvent uiEvent = uiEventIterator.next();
				String payloadString = uiEvent.getPayload()== null ?null:uiEvent.getPayload().toString();
				// Splices the association into the payload's JSON object. The payload's closing
				// brace is dropped, then a comma and the map's JSON without its opening brace are
				// appended, so {"a":1} becomes {"a":1,"currencyAssociation":{...}}. This assumes
				// each payload is a JSON object.
				if(!currencyAssociationMapPayLoad.isEmpty())
				{
					payloadString= payloadString.substring(0, payloadString.length()-1);
					String currencyAssociationPayLoadString = UXFactory.getJsonString(currencyAssociationMapPayLoad);
					payloadString = new StringBuffer((payloadString+","+currencyAssociationPayLoadString.substring(1))).toString();
				}
				// With no map, the payload is written back unchanged; only the currency-code name
				// triggered the pass.
				uiEvent.setActionJavaScript(uiEvent.getAction(), payloadString);
			}

		}
	}


	/**
	 * Builds events from the five lists under "352", "292", "351", "407" and PROP_ON_SCREEN_LOAD
	 * and appends them to uiEventList in that fixed order. The uiEvent passed to the helper is
	 * always null and only serves as its working variable.
	 */
	public void populateUIEvent(Hashtable<String,Object> eventsHashtable,String runtimeMFID,ArrayList<IUIEvent> uiEventList) {
		IUIEvent uiEvent=null;
		ArrayList<Object> checkBoxEvent=null;
		ArrayList<Object> radioButtonEvent=null;
		ArrayList<Object> buttonClickedEvent=null;
		ArrayList<Object> itemSelectedEvent=null;
		ArrayList<Object> onScreenLoad=null;
		if(eventsHashtable!=null){
			itemSelectedEvent=(ArrayList<Object>) eventsHashtable.get("352");
			buttonClickedEvent=(ArrayList<Object>) eventsHashtable.get("292");
			checkBoxEvent=(ArrayList<Object>) eventsHashtable.get("351");
			radioButtonEvent=(ArrayList<Object>) eventsHashtable.get("407");
			onScreenLoad=(ArrayList<Object>) eventsHashtable.get(PROP_ON_SCREEN_LOAD);
		}
		if(itemSelectedEvent!=null){
			populateUIEvent(itemSelectedEvent,runtimeMFID,uiEvent,uiEventList);
		}
		if(buttonClickedEvent!=null){
			populateUIEvent(buttonClickedEvent,runtimeMFID,uiEvent,uiEventList);
		}
		if(checkBoxEvent!=null){
			populateUIEvent(checkBoxEvent,runtimeMFID,uiEvent,uiEventList);
		}
		if(radioButtonEvent!=null){
			populateUIEvent(radioButtonEvent,runtimeMFID,uiEvent,uiEventList);
		}
		if(onScreenLoad!=null){
			populateUIEvent(onScreenLoad,runtimeMFID,uiEvent,uiEventList);
		}
	}

	/**
	 * Does the same as the three-argument version, but first adds a grid-button entry when
	 * controlInformation names a grid action and grid id, and an implicit-save entry for control
	 * types 8, 6 and 1. Lists taken from eventsHashtable are the caller's own, so these added
	 * entries remain in that metadata.
	 */
	public void populateUIEvent(Hashtable<String,Object> eventsHashtable, String runtimeMFID,
			ArrayList<IUIEvent> uiEventList, Hashtable<String, Object> controlInformation,IUIControl uiControl) {
		IUIEvent uiEvent=null;
		ArrayList<Object> checkBoxEvent=null;
		ArrayList<Object> radioButtonEvent=null;
		ArrayList<Object> buttonClickedEvent=null;
		ArrayList<Object> itemSelectedEvent=null;
		ArrayList<Object> onScreenLoad=null;

		if(eventsHashtable!=null){
			itemSelectedEvent=(ArrayList<Object>) eventsHashtable.get("352");
			buttonClickedEvent=(ArrayList<Object>) eventsHashtable.get("292");
			checkBoxEvent=(ArrayList<Object>) eventsHashtable.get("351");
			radioButtonEvent=(ArrayList<Object>) eventsHashtable.get("407");
			onScreenLoad=(ArrayList<Object>) eventsHashtable.get(PROP_ON_SCREEN_LOAD);
		}
		// Both the grid action and the grid id are required; the entry carries both, the add-row
		// mapping under "492", and a callService payload, which getUIEventWithMappings turns into
		// a saveRow event.
		if(controlInformation.get(PROP_GRID_ACTION) != null && controlInformation.get(PROP_ASSOCIATED_GRID_ID) != null ){
			if(buttonClickedEvent==null){
				buttonClickedEvent = new ArrayList<Object>();
			}
			Hashtable<String,Object> buttonGridEventsTable = new Hashtable<String,Object>();
			buttonGridEventsTable.put(PROP_GRID_ACTION, controlInformation.get(PROP_GRID_ACTION));
			buttonGridEventsTable.put(PROP_ASSOCIATED_GRID_ID,controlInformation.get(PROP_ASSOCIATED_GRID_ID));
			// Add row mapping used by the save row action.
			HashMap<String,String> addRowMapForSaveButton = getAddRowMappingForSaveButton(controlInformation,runtimeMFID);
			buttonGridEventsTable.put("492",addRowMapForSaveButton);
			// The variable is reused for the control's "287" table only after the five lists were
			// read, so the reassignment affects getCallServicePayload alone.
			eventsHashtable = (Hashtable<String,Object>) controlInformation.get("287");
			// With "saveRow", getCallServicePayload uses the list under "485", falls back to
			// "443", and returns null when neither list exists; in that case the entry has no
			// callService.
			HashMap<String, String> callServiceMap = getCallServicePayload("saveRow",uiControl,eventsHashtable,runtimeMFID);
			if(callServiceMap != null){
				callServiceMap.put("srcFormId", runtimeMFID);
				buttonGridEventsTable.put("callService",callServiceMap);
			}
			
			buttonClickedEvent.add(buttonGridEventsTable);
		}
		// The implicit-save entry mirrors the one in getFocusLostEvent but goes into the
		// item-selected list; since no event type is passed, setUIEventType later gives these
		// control types onChange.
		if((8 == uiControl.getType())
				|| (6 == uiControl.getType())||(1 == uiControl.getType())){
			if(controlInformation.get(PROP_IMPLICIT_SAVE_ALLOWED) != null && (Boolean)controlInformation.get(PROP_IMPLICIT_SAVE_ALLOWED)){
				if(itemSelectedEvent == null){
					itemSelectedEvent = new ArrayList<Object>();
				}
				Hashtable<String,Object> payload = new Hashtable<String,Object>();
				HashMap<String, String> requestMap = new HashMap<String, String>();
				String dataType = controlInformation.get("009")== null?null:controlInformation.get("009").toString();
				if(dataType == null){
					dataType = controlInformation.get("318") == null ? null:controlInformation.get("318").toString();
				}
				String gridAttributeID = controlInformation.get(PROP_SCALAR_ID).toString();
				String prefixedGridAttrID = ConverterUtils.getDataTypeIdentifier(dataType) + gridAttributeID;
				String ScalarID = uiControl.getId();
				requestMap.put(prefixedGridAttrID, ScalarID);
				payload.put("requestMapping", requestMap);
				payload.put(PROP_IMPLICIT_SAVE_ALLOWED, true);
				payload.put(PROP_ASSOCIATED_GRID_ID, controlInformation.get(PROP_ASSOCIATED_GRID_ID));
				itemSelectedEvent.add(payload);
			}
		}
		// The processing order fixes the order of events in uiEventList.
		if(itemSelectedEvent!=null){
			populateUIEvent(itemSelectedEvent,runtimeMFID,uiEvent,uiEventList);
		}
		if(buttonClickedEvent!=null){
			populateUIEvent(buttonClickedEvent,runtimeMFID,uiEvent,uiEventList);
		}
		if(checkBoxEvent!=null){
			populateUIEvent(checkBoxEvent,runtimeMFID,uiEvent,uiEventList);
		}
		if(radioButtonEvent!=null){
			populateUIEvent(radioButtonEvent,runtimeMFID,uiEvent,uiEventList);
		}
		if(onScreenLoad!=null){
			populateUIEvent(onScreenLoad,runtimeMFID,uiEvent,uiEventList);
		}
	}


	/**
	 * Turns each table of one event list into an event, then appends all of them to allEvents in
	 * one step and returns that same list. Tables with mappings under "243" are built directly,
	 * tables with dependants under "392" become disable or toggle events, and all others go
	 * through getUIEventWithMappings with their payload re-applied. Events that come out null are
	 * skipped.
	 */
	private ArrayList<IUIEvent> populateUIEvent(ArrayList<Object> uiEventList,String runtimeMFID,IUIEvent uiEvent,ArrayList<IUIEvent> allEvents) {
		ArrayList<IUIEvent> uxpEventList = new ArrayList<IUIEvent>();
		if(uiEventList!=null)
		{
			for (Iterator<Object> iterator = uiEventList.iterator(); iterator
					.hasNext();) {
				Hashtable<String, Object> eventHashtable = (Hashtable<String, Object>) iterator.next();
				if(eventHashtable.get("243") != null){
					uiEvent = getUIEventWithMappings(eventHashtable,null,runtimeMFID);
				}else if(eventHashtable.get("392") != null){
					uiEvent = getUIEventToDisableControls(eventHashtable,runtimeMFID);
				}else{
					uiEvent = getUIEventWithMappings(eventHashtable,null,runtimeMFID);
					if(uiEvent != null){
						HashMap eventPayLoad = null;
						// An empty payload starts a fresh map. Grid and implicit-save entries
						// reuse the map that getUIEventWithMappings stored under
						// "saveRowEventPayload", which happens only when a control is set; adding
						// callService also changes that stored map. Any other payload is parsed
						// back from its JSON.
						if(uiEvent.getPayload() == null || "".equals(uiEvent.getPayload())){
							eventPayLoad = new HashMap();
						}
						else {
							// implicit save: use the stored save row event payload
							
							if(eventHashtable.get(PROP_GRID_ACTION) != null || (eventHashtable.get(PROP_IMPLICIT_SAVE_ALLOWED) != null && (Boolean)eventHashtable.get(PROP_IMPLICIT_SAVE_ALLOWED))){
								eventPayLoad = (HashMap)eventHashtable.get("saveRowEventPayload");
								if(eventHashtable.get("callService") != null ){
									eventPayLoad.put("callService",eventHashtable.get("callService"));
								}
							}else{
								eventPayLoad = (HashMap)UXFactory.getObjectFromJson((String)uiEvent.getPayload(), UXFactory.getHashMapTypeToken());
							}
							
						}
						// A service id under "241" adds serviceName and its display name; each
						// display name costs one command call in getMicroFlowDisplayName.
						if(eventHashtable.get("241") != null){
							eventPayLoad.put("serviceName", (String) eventHashtable.get("241"));
							eventPayLoad.put("serviceDisplayName", getMicroFlowDisplayName((String) eventHashtable.get("241")));
						}
						// This may mark the current control as a related item and hide it; see
						// setRelatedItems.
						setRelatedItems(eventHashtable);
						// The payload must be written back here because the event keeps only the
						// JSON string made when it was built.
						uiEvent.setActionJavaScript(uiEvent.getAction(), UXFactory.getJsonString(eventPayLoad));
					}
				}
				// A dialog action named under "290" replaces whatever event was built above,
				// including a null one.
				uiEvent = populateDialogEvent(runtimeMFID, uiEvent,
						eventHashtable);
				if(uiEvent != null){
					uxpEventList.add(uiEvent);
				}
			}
			allEvents.addAll(uxpEventList);
		}
		return allEvents;
	}

	/**
	 * Returns an onClick dialog event for "Close Dialog" and its "EnablePreviousScreen" variant
	 * (both map to CLOSE_DIALOG), for "Proceed with microflow" and for "Park Process and Close
	 * Dialog". For any other or missing action, uiEvent is returned unchanged.
	 */
	private IUIEvent populateDialogEvent(String runtimeMFID, IUIEvent uiEvent,
			Hashtable<String, Object> eventHashtable) {
		String actionName = (String)eventHashtable.get("290");
		if((actionName != null) && (actionName.equals("Close Dialog") || actionName.equals("Close Dialog and EnablePreviousScreen"))){
			uiEvent = getDialogAction(ON_CLICK,CLOSE_DIALOG,"D_"+dialogUniqueId, runtimeMFID);
		}else if(actionName != null && actionName.equals("Proceed with microflow")){
			uiEvent = getDialogAction(ON_CLICK, PROCEED_WITH_SERVICE, "D_"+dialogUniqueId, runtimeMFID);
		}else if(actionName != null && actionName.equals("Park Process and Close Dialog")){
			uiEvent = getDialogAction(ON_CLICK, PARK_SERVICE, "D_"+dialogUniqueId, runtimeMFID);
		}
		return uiEvent;
	}

	/**
	 * The payload names both widgets: uniqueSourceID as dialogWidgetId and parentFormID as
	 * formWidgetId.
	 */
	private IUIEvent getDialogAction(String eventType, String eventAction, String uniqueSourceID, String parentFormID) {
		IUIEvent uiEvent = UXFactory.getUIEventInstance();
		uiEvent.setType(eventType);
		HashMap eventPayload = new HashMap();
		eventPayload.put("dialogWidgetId", uniqueSourceID);
		eventPayload.put("formWidgetId", parentFormID);
		uiEvent.setActionJavaScript(eventAction,
				UXFactory.getJsonString(eventPayload));
		return uiEvent;
	}

	/**
	 * Reports whether name appears in the mappings of the lists under "288", "289", "352", "292",
	 * "351" and "407", checked in that order and stopping at the first hit; a null table or
	 * missing lists give false.
	 */
	public boolean getOffScreenControlsMappedToEvents(
			Hashtable<String, Object> eventsHashtable, String name) {
		if(eventsHashtable == null) return false;
		boolean mapped = false;
		mapped = getOffSreenControlsMappedToEvents((ArrayList<Hashtable<String, Object>>)eventsHashtable.get("288"),name);
		if(mapped){
			return mapped;
		}
		mapped = getOffSreenControlsMappedToEvents((ArrayList<Hashtable<String, Object>>)eventsHashtable.get("289"),name);
		
		if(mapped){
			return mapped;
		}
		mapped = getOffSreenControlsMappedToEvents((ArrayList<Hashtable<String, Object>>)eventsHashtable.get("352"),name);
		
		if(mapped){
			return mapped;
		}
		mapped = getOffSreenControlsMappedToEvents((ArrayList<Hashtable<String, Object>>)eventsHashtable.get("292"),name);
		
		if(mapped){
			return mapped;
		}
		mapped = getOffSreenControlsMappedToEvents((ArrayList<Hashtable<String, Object>>)eventsHashtable.get("351"),name);
		
		if(mapped){
			return mapped;
		}
		mapped = getOffSreenControlsMappedToEvents((ArrayList<Hashtable<String, Object>>)eventsHashtable.get("407"),name);
		
		if(mapped){
			return mapped;
		}
		return false;
	}

	/**
	 * Looks only at tables with mappings under "243". For arrays longer than 3 it compares slot 3,
	 * for arrays of length 3 it compares slots 0 and 2, and when those miss it compares slot 0.
	 * For example, {"CUST", x, "TBL"} matches both "CUST" and "TBL".
	 */
	private boolean getOffSreenControlsMappedToEvents(
			ArrayList<Hashtable<String, Object>> uiEventList, String name) {
		if(uiEventList == null || uiEventList.isEmpty()){
			return false;
		}
		for (Hashtable<String, Object> eventHashtable : uiEventList) {
			if(eventHashtable.get("243") != null){
				Hashtable<String, ArrayList<Object[]>> eventMappingPayLoad = (Hashtable<String, ArrayList<Object[]>>)eventHashtable.get("243");
					for (Map.Entry<String, ArrayList<Object[]>> mapping : eventMappingPayLoad.entrySet()) {
						for (Object[] obj : mapping.getValue()) {
							if(obj.length > 3 && obj[3] != null && obj[3].toString().equals(name))
								return true;
							else if(obj.length == 3 &&( obj[0].toString().equals(name) || obj[2].toString().equals(name)))
								return true;
							else if(obj[0].toString().equals(name))
								return true;
						}
					}
			}
		}
		return false;
	}

	/**
	 * Builds one event from an event table, or returns null when "290" names no supported action
	 * and the table carries neither a grid action nor an implicit-save flag. A table without "243"
	 * mappings still gets an empty payload. The DOM event type and controlId are set only while a
	 * current control is set.
	 */
	private IUIEvent getUIEventWithMappings(
			Hashtable<String, Object> eventHashtable,String eventType,String runtimeMFID) {
		IUIEvent uiEvent = null;
		HashMap eventPayLoad = null;
		if(eventHashtable != null){
			eventPayLoad = getEventMappingPayload(runtimeMFID,eventHashtable);
			if(eventPayLoad == null){
				eventPayLoad = new HashMap();
			}
			uiEvent = UXFactory.getUIEventInstance();
			// "290" holds the configured action label and "518" the render type that setWidgetType
			// reads.
			String bfAction = (String) eventHashtable.get("290");
			String renderType = (String) eventHashtable.get("518");
			if("Call Cleanup Business Process".equals(bfAction)){
				bfAction = CLEANUP_SERVICE;
				eventPayLoad.put("srcFormId", runtimeMFID);
				if(associatedControlName != null)
				{					
					eventPayLoad.put("associatedControlName", associatedControlName);
				}
				setWidgetType(eventPayLoad, renderType);
			}else if("Call Business Process".equals(bfAction)){
				bfAction = "callService";
				eventPayLoad.put("srcFormId", runtimeMFID);
				if(associatedControlName != null)
				{					
					eventPayLoad.put("associatedControlName", associatedControlName);
				}
				setWidgetType(eventPayLoad, renderType);
			}else if("Call Validation Process".equals(bfAction)){
				bfAction = "validateServerSide";
				eventPayLoad.put("srcFormId", runtimeMFID);
				setWidgetType(eventPayLoad, renderType);
			}else if("Replay Microflow".equals(bfAction)){
				bfAction = REPLAY_SERVICE;
			}else if("Default Save Process".equals(bfAction) ||
					"Custom Save Process".equals(bfAction)){
				bfAction = SAVE_SERVICE;
				eventPayLoad.put("formWidgetId", runtimeMFID);
			}else if(eventHashtable.get(PROP_GRID_ACTION) != null){
				// implicit save from a grid action button
				HashMap<String, String> gridEventsRequestMap = (HashMap<String, String>)eventHashtable.get("492");
				eventPayLoad.put("requestMapping", gridEventsRequestMap);
				
				String propertyGridAction = (String)(eventHashtable.get(PROP_GRID_ACTION));
	            // Only the text "Save and add to grid", matched ignoring case, adds SAVE_AND_ADD;
	            // any other grid action is a plain implicit save.
	            if(propertyGridAction.equalsIgnoreCase("Save and add to grid")){
	            	eventPayLoad.put("SAVE_AND_ADD",true);
	    		}
				
	            eventPayLoad.put("IMPLICIT_SAVE", true);
				bfAction = "saveRow";
			} else if(eventHashtable.get(PROP_IMPLICIT_SAVE_ALLOWED)!=null && (Boolean)eventHashtable.get(PROP_IMPLICIT_SAVE_ALLOWED)){
						// implicit save from a control that allows it
						HashMap<String, String> requestMapping = ((HashMap<String, String>)eventHashtable.get("requestMapping"));
						eventPayLoad.put("requestMapping", requestMapping);
						Boolean isImplicitSaved = (Boolean)eventHashtable.get(PROP_IMPLICIT_SAVE_ALLOWED);
						eventPayLoad.put("IMPLICIT_SAVE", isImplicitSaved);
						bfAction = "saveRow";
			}else{
				return null;
			}
			// For saveRow, gridControlId is the grid id followed by runtimeMFID, for example
			// "GRID1" and "MF9" give "GRID1MF9". The map itself is stored back in the table so the
			// caller can extend it. This branch needs PROP_ASSOCIATED_GRID_ID to be present.
			if(control != null){
				eventPayLoad.put("controlId", control.getId());
				if("saveRow".equals(bfAction)){
					String gridControlId = eventHashtable.get(PROP_ASSOCIATED_GRID_ID).toString() + runtimeMFID;
					eventPayLoad.put("gridControlId", gridControlId);
					eventHashtable.put("saveRowEventPayload", eventPayLoad);
				}
				setUIEventType(uiEvent, eventType);
			}
			// The payload is serialised now, so later changes to the map reach the event only when
			// it is set again.
			uiEvent.setActionJavaScript(bfAction, UXFactory.getJsonString(eventPayLoad));
		}
		return uiEvent;
	}

	/**
	 * "TAB" gives the prefix "T_" and any other non-null render type gives "D_"; a null render
	 * type leaves widgetType unset.
	 */
	private void setWidgetType(HashMap eventPayLoad,String renderType) {
		if(renderType != null){
			if("TAB".equals(renderType)){
				eventPayLoad.put("widgetType", "T_");
			}else{
				eventPayLoad.put("widgetType","D_");
			}
		}
	}

	/**
	 * An explicit type wins. Otherwise control types 1, 6, 8 and 2 give onChange, type 7 gives
	 * onSelected and every other type gives onClick; in that case the current control must be set.
	 */
	private void setUIEventType(IUIEvent uiEvent, String eventType) {
		if(eventType != null){
			uiEvent.setType(eventType);
		}else if(control.getType()==1 || control.getType()==6
				|| control.getType()==8 || control.getType()==2)
		{
			uiEvent.setType(ON_CHANGE);
		}
		else if (control.getType()==7)
		{
			uiEvent.setType(ON_SELECTED);
		}
		else
		{
			uiEvent.setType(ON_CLICK);
		}

	}

	/**
	 * Returns null when the table has no "243" mappings. Otherwise it builds requestMapping from
	 * input keys (type "019") and responseMapping from output keys (type "020"). Each key splits
	 * on colons: the first field is skipped, the second is the type, the third the container id,
	 * and an optional fourth is the attribute id, which otherwise defaults to the third field. A
	 * key needs at least three non-empty fields, or StringTokenizer throws NoSuchElementException.
	 */
	private HashMap getEventMappingPayload(String runtimeMFID, Hashtable<String,Object> eventHashtable) {
		Hashtable<String, ArrayList<Object>> eventMappingPayLoad = (Hashtable<String, ArrayList<Object>>)eventHashtable.get("243");
		String eventType =  (String) eventHashtable.get(EVENT_TYPE);
		HashMap<String, String> requestMapping = new HashMap<String, String>();
		HashMap<String, String> responseMapping = new HashMap<String, String>();
		HashMap eventPayload = null;
		if(eventMappingPayLoad != null){
			eventPayload = new HashMap();
			Enumeration<?> attrKeys = eventMappingPayLoad.keys();
			while(attrKeys.hasMoreElements()){
				Object type = null;
				Object contId = null; 
				String attrKey = attrKeys.nextElement().toString();
				// split keeps empty fields while the tokenizer skips them, so keys[] is indexed by
				// raw position for getComplexChildFullName.
				String[]keys = attrKey.split(":");
				StringTokenizer strToken  = new StringTokenizer(attrKey, ":");
				strToken.nextElement();
				type = strToken.nextElement();
				contId = strToken.nextElement();
				String attrId;
				if(strToken.hasMoreTokens()){
					attrId = strToken.nextToken();
				}else{
					attrId = (String)contId;
				}
				if("020".equals(type)){
					String mappedToTags = getOutputMappingDetails(eventMappingPayLoad,attrKey,runtimeMFID);
					// A non-blank container id turns the attribute into the full child name; for
					// example, "A:020:CUST:NAME" gives "CUST:NAME".
					if(((String)contId).trim().length() > 0 ){
						attrId = getComplexChildFullName(keys);
					}
					responseMapping.put(attrId, mappedToTags);
				}if("019".equals(type)){
					String mappedFromTag = getInputMappingDetails(eventMappingPayLoad,attrKey,runtimeMFID,eventType);
					if(mappedFromTag == null) continue;
					if(((String)contId).trim().length() > 0){
						attrId = getComplexChildFullName(keys);
					}
					// The prefix written by getInputMappingDetails moves onto the request key.
					// "10" and "19" stay as two-character key prefixes, while "SDTP" followed by,
					// say, "03" gives the key "03" plus attrId with the rest as the value.
					// Untagged values use attrId alone.
					if("10".equals(mappedFromTag.substring(0,2))){
						requestMapping.put("10"+attrId, mappedFromTag.substring(2));
					}else if("19".equals(mappedFromTag.substring(0,2))){
						requestMapping.put("19"+attrId,mappedFromTag.substring(2));
					}else if("SDTP".equals(mappedFromTag.substring(0,4))){
						requestMapping.put(mappedFromTag.substring(4,6)+attrId, mappedFromTag.substring(6));
					}else{
						requestMapping.put(attrId, mappedFromTag);
					}
				}
				// Keys starting with "null::" are read as input mappings keyed by attrId only,
				// with no complex-name expansion and no "10" or "19" handling.
				if(attrKey.startsWith("null::")){
					String mappedFromTag = getInputMappingDetails(eventMappingPayLoad,attrKey,runtimeMFID,eventType);
					if(mappedFromTag == null) continue;
					if("SDTP".equals(mappedFromTag.substring(0,4))){
						requestMapping.put(mappedFromTag.substring(4,6)+attrId, mappedFromTag.substring(6));
					}else{
						requestMapping.put(attrId, mappedFromTag);
					}
				}
			}
		}
		// requestMapping is always present, even when empty, while responseMapping is added only
		// when it has entries. serviceName may be null when "241" is absent.
		if(eventPayload != null){
			eventPayload.put("serviceName", (String) eventHashtable.get("241"));
			setRelatedItems(eventHashtable);
			eventPayload.put("serviceDisplayName", getMicroFlowDisplayName((String) eventHashtable.get("241")));
			eventPayload.put("requestMapping", requestMapping);
			if(!responseMapping.isEmpty()){
				eventPayload.put("responseMapping", responseMapping);
			}
		}
		return eventPayload;
	}

	/**
	 * A control counts as a footer item of a non-standard button type when metadata "165" is true
	 * and the "216" button type is not 10 and either lies outside 0..8 or is 2 or 3. For example,
	 * 3, 9 and -1 qualify while 5 and 10 do not. Such a control becomes a related item and is
	 * hidden when the table has no service under "241". "216" must exist whenever "165" does.
	 */
	private void setRelatedItems(
			Hashtable<String, Object> eventHashtable) {
		Boolean isFooter = false;
		Boolean isNonStandardButtonType = false;
		if(controlMetadata != null && controlMetadata.get("165") != null){
			isFooter = (Boolean)controlMetadata.get("165");
			Integer buttonType = (Integer)controlMetadata.get("216");
			isNonStandardButtonType = (buttonType.intValue() != 10) ?
					(buttonType.intValue() < 0 || buttonType.intValue() > 8) ||
					(buttonType.intValue() > 1 && buttonType.intValue() < 4):false;
		}
		if(isFooter && isNonStandardButtonType){
			control.setRelatedItem(true);
			if(eventHashtable.get("241") == null){
				control.setVisible(false);
			}
		}
	}

	/**
	 * Resolves one input mapping key to the target control ids. Each mapping array replaces the
	 * tags found so far, so the last array that resolves wins, except that row events stop at the
	 * first collection array. Returns null when nothing resolves; otherwise it returns the ids'
	 * JSON, prefixed according to the last looked-up control type.
	 */
	private String getInputMappingDetails(Hashtable<String, ArrayList<Object>> mappingPayLoad,String attrKey,String runtimeMFID,String eventType){
		LOG.debug("attrKey: "+attrKey);
		ArrayList<Object> mapList = mappingPayLoad.get(attrKey);
		Iterator<Object> mapListIter = mapList.iterator();
		String tableId = null;
		String[] mappedTags = new String[0];
		Object[] controlType = null;
		while(mapListIter.hasNext()){
			Object[] mappingPayLoadValue = (Object[]) mapListIter.next();
			LOG.debug("mappingPayLoadValue.length: "+mappingPayLoadValue.length);
			// Arrays of length 5 describe a collection column ([0] attribute, [3] column, [4]
			// collection id). Other lengths describe [0] a simple attribute, [2] a table id when
			// the length is 3, and [3] a complex child when the length is 4.
			if(mappingPayLoadValue.length != 5){
            tableId = mappingPayLoadValue.length == 3 ? (String)mappingPayLoadValue[2]:null;
			String complexChildAttrName = mappingPayLoadValue.length == 4 ? (String)mappingPayLoadValue[3] : null;
			String simpleAttribute = mappingPayLoadValue[0].toString();
			if( tableId != null  && !tableId.equals("")){
				if(complexChildAttrName != null){
					controlType = getUIControlType(tableId,complexChildAttrName);
					if(controlType != null){
						complexChildAttrName = complexChildAttrName.replaceAll(" ", "");
						// For example, table "GRID" with runtimeMFID "MF1" gives "GRIDMF1", or
						// "OffScreen_GRIDMF1" when the off-screen slot is set. The second tag
						// joins the column type identifier and the grid's own column name.
						String mappedControlId = controlType[OFFSCREEN_INDICATOR_INDEX] == null ? tableId + runtimeMFID : "OffScreen_"+tableId+runtimeMFID;
						if(controlType[COLUMN_NAME_INDEX] != null){
							complexChildAttrName = (String)controlType[COLUMN_NAME_INDEX];
						}
						mappedTags = new String[]{mappedControlId,controlType[COLUMN_DATATYPE_INDEX]+complexChildAttrName};
					}
				}else{
					controlType = getUIControlType(tableId,simpleAttribute);
					if(controlType != null){
						StringBuffer mappedControlId =new StringBuffer(tableId);
						mappedControlId.append(runtimeMFID);

						mappedControlId = new StringBuffer(controlType[OFFSCREEN_INDICATOR_INDEX] == null ? mappedControlId : new StringBuffer("OffScreen_")
								.append(mappedControlId));
						simpleAttribute = simpleAttribute.replaceAll(" ", "");

						// A vector column id replaces the attribute; when the column is marked on
						// screen, the single tag is that attribute's own control rather than a
						// grid column.
						simpleAttribute = new StringBuffer((String) (controlType[VECTOR_TAG_CONTROL_ID_INDEX] == null ? simpleAttribute : controlType[VECTOR_TAG_CONTROL_ID_INDEX])).toString();
						if(ATTRIBUTE_ON_SCREEN.equals(controlType[ONSCREEN_INDICATOR_INDEX])){
							mappedTags = new String[]{simpleAttribute+runtimeMFID};
						}else{
							if(controlType[COLUMN_NAME_INDEX] != null){
								simpleAttribute = (String)controlType[COLUMN_NAME_INDEX];
							}

							mappedTags = new String[]{mappedControlId.toString(),controlType[COLUMN_DATATYPE_INDEX]+simpleAttribute};
						}
					}
				}
			}else if(complexChildAttrName != null){
				controlType = getUIControlType(complexChildAttrName,null);
				if(controlType != null){
					String mappedControlId =controlType[OFFSCREEN_INDICATOR_INDEX] == null ? complexChildAttrName + runtimeMFID : "OffScreen_"+ complexChildAttrName + runtimeMFID;
					// A child whose scalar type identifier is "20" leaves the tags as they were
					// for this array.
					if(!"20".equals(controlType[0])){
					mappedControlId = mappedControlId.replaceAll(" ", "");
					mappedTags = new String[]{mappedControlId};
					}

				}
			}else{
				controlType = getUIControlType(simpleAttribute,null);
				if(controlType != null){
					simpleAttribute = simpleAttribute.replaceAll(" ", "");
					String mappedControlId = controlType != null && controlType[OFFSCREEN_INDICATOR_INDEX] == null ? simpleAttribute + runtimeMFID : "OffScreen_"+simpleAttribute + runtimeMFID;
					mappedTags = new String[]{mappedControlId};
				}
			}
			}else{
				String collName = mappingPayLoadValue[3] != null ? ((String)mappingPayLoadValue[3].toString()):null;
				if(collName != null && mappingPayLoadValue[4] != null){

					// The column in [3] is either fully qualified or equal to the collection id.
					// For example, [3] "COLL:AMOUNT" with [4] "COLL" gives "AMOUNT", and when [3]
					// equals [4] the attribute in [0] is used. Colons then become underscores and
					// spaces are dropped.
					tableId =  "_HiddenVector_"+(String)mappingPayLoadValue[4]; //scalar elementId of the collection
					String complexChildAttrName = (String)mappingPayLoadValue[3]; //fully qualified collection columnId or only the column name
					if(complexChildAttrName != null && mappingPayLoadValue[4] != null && complexChildAttrName.equals((String)mappingPayLoadValue[4])){ //check whether fully qualified column name/ only columnName
						complexChildAttrName = (String)mappingPayLoadValue[0];
					}
					else
					{
						complexChildAttrName = complexChildAttrName.substring(((String)mappingPayLoadValue[4]).length()+1);
					}
					complexChildAttrName = complexChildAttrName.replaceAll(":", "_");
					complexChildAttrName = complexChildAttrName.replaceAll(" ", "");
					// Add-row and save-row events map to the whole collection control, found first
					// by its own name with column handling skipped and then through the hidden
					// vector. The break ends the loop, so later arrays are ignored.
					if(ADD_ROW_PRESSED_EVENT.equals(eventType)||SAVE_ROW_PRESSED_EVENT.equals(eventType))
					{
						controlType = getUIControlType(collName,ATTRIBUTE_ON_SCREEN);
						String mappedControlId = null;
						if(controlType != null){ 
							mappedControlId = controlType[OFFSCREEN_INDICATOR_INDEX] == null ? collName + runtimeMFID : "OffScreen_"+ collName + runtimeMFID;
						}else{ 
							controlType = getUIControlType(tableId,null);
							if(controlType != null){ 
								mappedControlId = controlType[OFFSCREEN_INDICATOR_INDEX] == null ? tableId + runtimeMFID : "OffScreen_"+tableId + runtimeMFID;
							}
						}
						mappedTags = new String[]{mappedControlId};
						break;					
					}
					else
					{
						controlType = getUIControlType(tableId,complexChildAttrName);
						if(controlType != null){
							String mappedControlId = controlType[OFFSCREEN_INDICATOR_INDEX] == null ? tableId + runtimeMFID : "OffScreen_"+tableId+runtimeMFID;
							// A column marked on screen maps to the collection's control;
							// otherwise the tags are the grid id plus the column, typed when a
							// column type is known.
							if(controlType[ONSCREEN_INDICATOR_INDEX] != null && controlType[ONSCREEN_INDICATOR_INDEX].equals(ATTRIBUTE_ON_SCREEN))
							{
								mappedTags = new String[]{collName+runtimeMFID};
								continue;							
							}
							else if(controlType != null && controlType[COLUMN_DATATYPE_INDEX] != null){
								if(controlType[COLUMN_NAME_INDEX] != null){
									complexChildAttrName = (String)controlType[COLUMN_NAME_INDEX];
								}
								mappedTags = new String[]{mappedControlId,controlType[COLUMN_DATATYPE_INDEX]+complexChildAttrName};
							}
							else{
								mappedTags = new String[]{mappedControlId,complexChildAttrName};
							}
						}
					}
				}
			}
			
		}
		// Prefix choice, in order: "19" for a hidden vector without a column type, "10" for a
		// table without one, then "SDTP" with the scalar type, then "SDTP" with the column type.
		// An unmatched or null control type returns the bare JSON.
		if(mappedTags.length == 0){
			return null;
		}
		String jsonMappedString = UXFactory.getJsonString(mappedTags);
		LOG.debug("jsonMappedString: "+jsonMappedString);
		if(controlType != null){
			if(jsonMappedString.contains("_HiddenVector_") && controlType[COLUMN_DATATYPE_INDEX] == null){
				return "19"+jsonMappedString;
			}else if(controlType[CONTROL_DISPLAY_TYPE_INDEX].equals(UIDisplayType.TABLE) && controlType[COLUMN_DATATYPE_INDEX]== null) { 
				return "10"+jsonMappedString;
			}else if(controlType[CONTROL_DATATYPE_INDEX] != null){
				return SCALAR_DATATYPE_PREFIX+controlType[CONTROL_DATATYPE_INDEX]+jsonMappedString;
			}else if(controlType[CONTROL_DISPLAY_TYPE_INDEX].equals(UIDisplayType.TABLE) && controlType[COLUMN_DATATYPE_INDEX] != null){
				return SCALAR_DATATYPE_PREFIX+controlType[COLUMN_DATATYPE_INDEX]+jsonMappedString;
			}
		}
		return jsonMappedString;
	}

	/**
	 * Returns a JSON object whose keys are the target control ids and whose values are all empty
	 * strings, so duplicate targets collapse into one key. A length-4 array with a null child and
	 * any array whose length is not 4 or 5 take the simple or table path. A table column is mapped
	 * only when it is marked on screen, and VALUE_LABEL controls add a matching "hiddenLabel" id.
	 */
	private String getOutputMappingDetails(Hashtable<String, ArrayList<Object>> mappingPayLoad,String attrKey,String runtimeMFID){

		ArrayList<Object> mapList = mappingPayLoad.get(attrKey);
		Iterator<Object> mapListIter = mapList.iterator();
		HashMap<Object,String>mappedtags = new HashMap<Object, String>();
		Object[] controlType = null;
		String tableId = null;		
		while(mapListIter.hasNext()){
			Object[] mappingPayLoadValue = (Object[]) mapListIter.next();
			String complexChildAttr = mappingPayLoadValue.length== 4 ? (String)mappingPayLoadValue[3] : null;
			if(complexChildAttr != null){
				controlType = getUIControlType(complexChildAttr,null);
				if(controlType != null){
					complexChildAttr = complexChildAttr.replaceAll(" ", "");
					String mappedControlId = controlType[OFFSCREEN_INDICATOR_INDEX] == null ? complexChildAttr + runtimeMFID : "OffScreen_"+complexChildAttr+runtimeMFID;
					mappedtags.put(mappedControlId, "");
				}

			}else if (mappingPayLoadValue.length== 5){

				complexChildAttr = (mappingPayLoadValue[3] != null ? mappingPayLoadValue[3].toString() : null);
				if( complexChildAttr != null){
					controlType = getUIControlType(complexChildAttr,null);
					if(controlType != null){
						complexChildAttr = complexChildAttr.replaceAll(" ", "");
						String mappedControlId = controlType[OFFSCREEN_INDICATOR_INDEX] == null ? complexChildAttr + runtimeMFID : "OffScreen_"+complexChildAttr+runtimeMFID;
						mappedtags.put(mappedControlId, "");
					}
				}

			}else{

			tableId = mappingPayLoadValue.length== 3 ? (String)mappingPayLoadValue[2] : null;
			String simpleAttribute = mappingPayLoadValue[0].toString();
			if( tableId != null && !tableId.isEmpty() ){
				controlType = getUIControlType(tableId,simpleAttribute);
				if(controlType != null){
					simpleAttribute = simpleAttribute.replaceAll(" ", "");
					simpleAttribute = new StringBuffer((String) (controlType[VECTOR_TAG_CONTROL_ID_INDEX] == null ? simpleAttribute : controlType[VECTOR_TAG_CONTROL_ID_INDEX])).toString();
					if(ATTRIBUTE_ON_SCREEN.equals(controlType[ONSCREEN_INDICATOR_INDEX])){
						mappedtags.put(simpleAttribute+runtimeMFID, "");
					}
				}
			}else{
				controlType = getUIControlType(simpleAttribute,null);
				if(controlType != null){
					simpleAttribute = simpleAttribute.replaceAll(" ", "");
					String mappedControlId = controlType[OFFSCREEN_INDICATOR_INDEX] == null ? simpleAttribute + runtimeMFID : "OffScreen_"+simpleAttribute + runtimeMFID;
					mappedtags.put(mappedControlId, "");
					if(UIDisplayType.VALUE_LABEL.equals(controlType[CONTROL_DISPLAY_TYPE_INDEX]))
						mappedtags.put("hiddenLabel"+simpleAttribute+runtimeMFID, "");
				}
			}
			}
		}
		return UXFactory.getJsonString(mappedtags);
	}

	/**
	 * Joins keys[2] onward with ":", so {"A","019","CUST","NAME"} gives "CUST:NAME"; a blank
	 * keys[2] gives an empty string.
	 */
	private String getComplexChildFullName(String[] keys) {
		StringBuilder attrId = new StringBuilder();
		if(keys[2].trim().length() > 0){
			for (int i = 2;  i < keys.length; i++) {
				if(attrId.length()>0){
					attrId = attrId.append(":").append(keys[i]);
				}else{
					attrId.insert(0, keys[i]);
				}
			}
		}
		return attrId.toString();
	}

	/**
	 * Returns null when the table has no "392" dependants or when they yield no controls. "Call
	 * Edit Properties" maps to DISABLE_CONTROLS, "Call Combo Filter" to
	 * DISABLE_CONTROLS_ON_SELECT, and every other action to TOGGLE_VISIBILITY. Control types 1, 2,
	 * 6 and 8 get onChange and all others onClick; the current control must be set.
	 */
	private IUIEvent getUIEventToDisableControls(
			Hashtable<String, Object> eventHashtable,String runtimeMFID) {
		Hashtable<?, ?> dependants = null;
		IUIEvent uiEvent = null;
		if(eventHashtable != null){
			dependants = (Hashtable<?, ?>)eventHashtable.get("392");
		}
		if(dependants != null){
			HashMap<?, Serializable> controlDisableMap = collectChildComponents(dependants, runtimeMFID);
			if(controlDisableMap != null && !controlDisableMap.isEmpty()){
				uiEvent = UXFactory.getUIEventInstance();
				HashMap payload = new HashMap();
				String bpId = (String)eventHashtable.get("241");
				if(bpId != null){
					payload.put("serviceName",(String) eventHashtable.get("241"));
					payload.put("serviceDisplayName",getMicroFlowDisplayName((String) eventHashtable.get("241")));
				}
				payload.put("controlId", control.getId());
				payload.put("controlsToDisable",controlDisableMap);
				String bfAction = (String) eventHashtable.get("290");
				if("Call Edit Properties".equals(bfAction)){
					bfAction = DISABLE_CONTROLS;
				}else if("Call Combo Filter".equals(bfAction)){
					bfAction = DISABLE_CONTROLS_ON_SELECT;
				}else{
					bfAction = TOGGLE_VISIBILITY;
				}
				uiEvent.setActionJavaScript(bfAction, UXFactory.getJsonString(payload));
				if(control.getType() == 1 || control.getType() == 2
						|| control.getType() == 6 || control.getType() == 8){
					uiEvent.setType(ON_CHANGE);
				}else
					uiEvent.setType(ON_CLICK);
			}
		}
		return uiEvent;
	}

	/**
	 * The dependants are looked up by the control's name, then by its metadata id "044", and an
	 * empty map is returned if both miss. Each Hashtable in the "391" list maps dependent control
	 * keys to property tables; "014" is used in preference to "013", and "417" supplies an
	 * optional filter.
	 */
	private HashMap<String, Serializable> collectChildComponents(
			Hashtable dependants,String runtimeMFID) {
		ArrayList dependentCompList = null;
		Hashtable dependantsTable = null;
		HashMap<String, Serializable> controlDisableMap = new HashMap<String, Serializable>();
		dependantsTable = (Hashtable<?, ?>)dependants.get(control.getName());
		if(dependantsTable == null){
			if(controlMetadata.get("044") != null)
				dependantsTable = (Hashtable<?, ?>)dependants.get(controlMetadata.get("044"));
			if(dependantsTable == null)
				return controlDisableMap;
		}
		dependentCompList = (ArrayList<?>) dependantsTable.get("391");
		for (Object componentTable : dependentCompList) {
			if(componentTable instanceof Hashtable){
				Hashtable depSrcnCmpProp = (Hashtable)componentTable;
				for(Iterator i = depSrcnCmpProp.keySet().iterator(); i.hasNext(); ){
					Object key = i.next();
					Hashtable depOnlyProps = (Hashtable)depSrcnCmpProp.get( key );
					String filters = (String)depOnlyProps.get("417");
					if(depOnlyProps.get("014") != null){
						makeVisiblieOrDisableControls(runtimeMFID, controlDisableMap,
								key, depOnlyProps, filters,"014");	
					}else if(depOnlyProps.get("013") != null){
						makeVisiblieOrDisableControls(runtimeMFID, controlDisableMap,
								key, depOnlyProps, filters,"013");	
					}
				}
			}
		}
		return controlDisableMap;
	}

	/**
	 * A value of "N.A." (any case) adds nothing. Only "TRUE" in any case, or Boolean true, gives
	 * true. Without a filter the control id maps straight to the flag; with one it maps to
	 * {filter: flag}. The id is the resolved control id without spaces plus runtimeMFID, and a
	 * later entry for the same id overwrites an earlier one.
	 */
	private void makeVisiblieOrDisableControls(String runtimeMFID,
			HashMap<String, Serializable> controlDisableMap, Object key,
			Hashtable depOnlyProps, String filters,String disableOrVisible) {
		Object propertyValue = depOnlyProps.get(disableOrVisible);
		String propValue = "";
		if(propertyValue instanceof Boolean){
			propValue = propertyValue.toString();
		}else{
			propValue = (String)propertyValue;
		}
		if(propValue.equalsIgnoreCase("N.A.")){
			return;
		}
		boolean depToEnable = propValue.equalsIgnoreCase("TRUE") ? true:false;
		if(filters == null){
			String controlId =  getUIControlInfo((String)key).replace(" ", "")+runtimeMFID;
			controlDisableMap.put(controlId, depToEnable);
		}else{
			HashMap filterMap = new HashMap();
			filterMap.put(filters, depToEnable);
			String controlId = getUIControlInfo((String)key).replace(" ", "")+runtimeMFID;
			controlDisableMap.put(controlId, filterMap);
		}		
	}

	/**
	 * Returns the 8-slot control info for the first non-label control whose id equals the search
	 * id, falls back to the last matching label, then to the off-screen controls, and otherwise
	 * returns null. Given a real column, the search id becomes "collection:column" or the bare
	 * column when the control list text contains that id. A vector column whose container differs
	 * from attributeId is skipped, but its info stays set, so the label fallback is not used then.
	 */
	private Object[] getUIControlType(String attributeId, String columnName) {
		LOG.debug("attributeId: "+attributeId+" columnName: "+columnName);
		Object[] controlInfo = null;
		Object[] labelControlInfo = null;
		String searchId= attributeId;
		String onScreenFlag ="";
		if(columnName!=null && !columnName.equals(ATTRIBUTE_ON_SCREEN))
		{
			onScreenFlag = identifyOnScreenCollectionScalarElement(attributeId,columnName);
			if(attributeId!=null && uiControlList.toString().contains("044="+attributeId.replace("_HiddenVector_", "")+":"+columnName))
			{
				searchId=attributeId.replace("_HiddenVector_", "")+":"+columnName;
			}
			else if( uiControlList.toString().contains("044="+columnName)) {
				searchId=columnName;
			}}
		if(attributeId != null && !attributeId.equals("")){
			for(Hashtable<String,Object> htControl: uiControlList){
				String controlId = (String)htControl.get("044");
				if(controlId == null){
					controlId = (String)htControl.get("138");
				}
				String containerId = (String)htControl.get("051");
				if(searchId.equals(controlId)){
					controlInfo = new Object[CONTROL_INFO_ARRAY_SIZE];
					if(onScreenFlag.equals("Y")){
						controlInfo[ONSCREEN_INDICATOR_INDEX] = ATTRIBUTE_ON_SCREEN;	
					}
					UIDisplayType displayType = (UIDisplayType) htControl.get("047");
					extractDisplayTypeAndDataType(controlInfo, htControl,
							displayType);
					if(displayType.equals(UIDisplayType.LABEL)){
						labelControlInfo = controlInfo;
					}else{
						if(TABLE_DISPLAY_TYPE.equals(displayType.toString()))
							extractTableControlRelatedInfo(attributeId, columnName, controlInfo,htControl);
						
						if(ConverterUtils.isVectorColumn(controlId,containerId)){
							if(containerId.equalsIgnoreCase(attributeId)){
								controlInfo[VECTOR_TAG_CONTROL_ID_INDEX] = ConverterUtils.getVectorColumnId(controlId,containerId);
							}else{
								continue;
							}
						}
						return controlInfo;
					}
				}
			}
			if(controlInfo == null){
				if(labelControlInfo != null){
					return labelControlInfo;
				}
			}
			// The off-screen fallback runs only when a list was set and the ONSCREEN marker was
			// not passed as the column.
			if((offScreenControlList != null) && !ATTRIBUTE_ON_SCREEN.equals(columnName)){
				return checkOffScreenMappedControls(columnName, attributeId, controlInfo);
			}
		}
		return controlInfo;
	}

	/**
	 * Returns the id of the last control whose id equals attributeId, with or without the
	 * "_HiddenVector_" prefix; vector columns give their column id. With no match, attributeId
	 * comes back unchanged.
	 */
	private String getUIControlInfo(String attributeId){
		String completeId = attributeId;
		String searchId = attributeId;
		if(attributeId != null && !attributeId.equals("")){
			for(Hashtable<String,Object> htControl: uiControlList){
				String controlId = (String)htControl.get("044");
				if(controlId == null){
					controlId = (String)htControl.get("138");
				}
				String containerId = (String)htControl.get("051");
				
				if(searchId.equals(controlId) || (("_HiddenVector_"+searchId).equals(controlId))){
					if(ConverterUtils.isVectorColumn(controlId,containerId)){
						completeId = ConverterUtils.getVectorColumnId(controlId,containerId);
					}else{
						completeId = controlId;
					}
				}
			}
		}
		return completeId;
	}

	/**
	 * Checkboxes and radio buttons without "009" are given the Boolean type identifier; other
	 * controls without it leave slot 0 null.
	 */
	private void extractDisplayTypeAndDataType(Object[] controlInfo, Hashtable<String, Object> htControl,
			UIDisplayType displayType) {
		DataType dataType = (DataType) htControl.get("009");
		if(dataType != null){
			controlInfo[CONTROL_DATATYPE_INDEX] = ConverterUtils.getDataTypeIdentifier(dataType.toString());
		}else if(displayType.equals(UIDisplayType.CHECKBOX) || displayType.equals(UIDisplayType.RADIOBUTTON)){
			controlInfo[CONTROL_DATATYPE_INDEX] = ConverterUtils.getDataTypeIdentifier(DataType.BOOLEAN.toString());
		}
		controlInfo[CONTROL_DISPLAY_TYPE_INDEX] = displayType;
	}

	/**
	 * The multi-select slot is false when "365" is absent or when htControl is null. Column
	 * details are filled only for a column of a VectorTable tag value. With data, the column type
	 * comes from the class name of the column's first value, otherwise from the grid metadata with
	 * "03" as the default. The column name slot takes the grid's own spelling or "SELECT".
	 */
	private void extractTableControlRelatedInfo(String attributeId,
			String columnName, Object[] controlInfo, Hashtable<String, Object> htControl) {
		if(htControl != null){
		Boolean multiSelect = (Boolean) htControl.get("365");
		controlInfo[MULTISELECT_INDEX] = (multiSelect != null && multiSelect) ? true : false;
		}
		if(columnName != null && tagValues.get(attributeId) instanceof VectorTable){
			VectorTable vtTable = (VectorTable) tagValues.get(attributeId);
			if(vtTable != null && vtTable.hasData()){
				Object[] column = vtTable.getColumnIgnoreCase(columnName);
				//If vtTable has data, derive the column data type based on the row data
				if(column != null && column[0] != null){
					controlInfo[COLUMN_DATATYPE_INDEX] = ConverterUtils.getDataTypeIdentifier(column[0].getClass().getName());
				}else if(htControl != null){
					String columnDataTypeIndex = getGridColumnDataTypeForOldScreens(columnName, htControl);
					if(columnDataTypeIndex.isEmpty()){	
						columnDataTypeIndex = getGridColumnDataType(columnName, htControl);
					}
					if(columnDataTypeIndex.isEmpty()){
						//Default in case the data type cannot be found
						columnDataTypeIndex = "03";
					}
					controlInfo[COLUMN_DATATYPE_INDEX] = columnDataTypeIndex;
				}else{
					controlInfo[COLUMN_DATATYPE_INDEX] = "03";
				}

				Map columnData = (Map) vtTable.getProperty("222");
				Set<String> allColumnNames = columnData.keySet();
				for(String name: allColumnNames){
					if("SELECT".equalsIgnoreCase(columnName)){
						controlInfo[COLUMN_NAME_INDEX] = "SELECT";
						break;
					}
					if(columnName.equalsIgnoreCase(name)){
						controlInfo[COLUMN_NAME_INDEX] = name;
						break;
					}

				}
			}else{
				// Grid without data
				if(htControl != null){
					List<String> allColumnNames = Arrays.asList((String[] )htControl.get("221"));
					for(String name: allColumnNames){
						if("SELECT".equalsIgnoreCase(columnName)){
							controlInfo[COLUMN_NAME_INDEX] = "SELECT";
							break;
						}
						if(columnName.equalsIgnoreCase(name)){
							controlInfo[COLUMN_NAME_INDEX] = name;
							break;
						}
					}
					String columnDataTypeIndex = getGridColumnDataTypeForOldScreens(columnName, htControl);
					if(columnDataTypeIndex.isEmpty()){	
						columnDataTypeIndex = getGridColumnDataType(columnName, htControl);
					}
					if(columnDataTypeIndex.isEmpty()){
						//Default in case the data type cannot be found
						columnDataTypeIndex = "03";
					}
					controlInfo[COLUMN_DATATYPE_INDEX] = columnDataTypeIndex;
				}
			}
			
		}
	}
	
	/**
	 * Takes the first column in "221" that contains columnName or equals it ignoring case, and
	 * reads its type from the parallel "223" array. For example, columns {"ACCOUNT_NO","AMOUNT"}
	 * with "AMOUNT" use index 1. With no match it returns "".
	 */
	private String getGridColumnDataTypeForOldScreens(String columnName, Hashtable<String, Object> htControl){
		String columnDataTypeIndex = "";
		String[] column = (String[]) htControl.get("221");
		for(int index = 0; index < column.length; index++){
			if(column[index].contains(columnName) || column[index].equalsIgnoreCase(columnName)){
				DataType[] columnDataTypeArr = (DataType[]) htControl.get("223");
				String columnDataType = columnDataTypeArr[index].toString();
				columnDataTypeIndex = ConverterUtils.getDataTypeIdentifier(columnDataType);
				break;
			}
		}
		return columnDataTypeIndex;
	}
	
	/**
	 * "492" maps each column name to a list whose element 1 is its data type name; only an exact
	 * key match counts, otherwise "" is returned.
	 */
	private String getGridColumnDataType(String columnName, Hashtable<String, Object> htControl){
		String columnDataTypeIndex = "";
		HashMap allColumnsMap = (HashMap<String, List<String>>) htControl.get("492");
		if(allColumnsMap != null && !allColumnsMap.isEmpty()){
			Set allColumnNames = allColumnsMap.keySet();
			if(allColumnNames.contains(columnName)){
				Object columnDataType = ((ArrayList<String>) allColumnsMap.get(columnName)).get(1);
				columnDataTypeIndex = ConverterUtils.getDataTypeIdentifier((String)columnDataType);
			}
		}
		return columnDataTypeIndex;
	}

	/**
	 * An off-screen control matches when its name without the first two characters equals
	 * attributeId, so "XYCUST" matches "CUST"; the first match wins. Type identifier "08" gives a
	 * TABLE display type and any other a MASKED_TEXTFIELD. For VECTOR types the column details are
	 * filled, and a found column type clears the scalar type so the column type sets the prefix.
	 */
	private Object[] checkOffScreenMappedControls(String columnName,String attributeId,Object[] controlInfo){
		for (IUIControl control : offScreenControlList) {
			if(control.getName() != null && attributeId.equals(control.getName().substring(2, control.getName().length()))){
				if(controlInfo == null){
					controlInfo = new Object[CONTROL_INFO_ARRAY_SIZE];
					controlInfo[OFFSCREEN_INDICATOR_INDEX] = "Y";
				}
				controlInfo[CONTROL_DATATYPE_INDEX] = ConverterUtils.getDataTypeIdentifier(control.getDataType());
				if("08".equals(controlInfo[CONTROL_DATATYPE_INDEX])){
					controlInfo[CONTROL_DISPLAY_TYPE_INDEX] = UIDisplayType.TABLE;
				}else{
					controlInfo[CONTROL_DISPLAY_TYPE_INDEX] = UIDisplayType.MASKED_TEXTFIELD;
				}
				if (control.getDataType().endsWith("VECTOR")) {
					extractTableControlRelatedInfo(attributeId, columnName, controlInfo,null);
					if(controlInfo[COLUMN_DATATYPE_INDEX] != null){
						controlInfo[CONTROL_DATATYPE_INDEX] = null;
					}
				}
				break;
			}
		}
		return controlInfo;
	}

	public void setOffScreenControlList(List<IUIControl> offScreenControlList) {
		this.offScreenControlList = offScreenControlList;
	}

	/**
	 * Picks the event list for the grid action: addRow "443", removeRow "498", saveRow "485"
	 * falling back to "443", editRow "491". Only the first entry is used. For addRow and saveRow
	 * the entry is stamped with EVENT_TYPE before mapping, so getInputMappingDetails resolves the
	 * whole collection control. Returns null for no list, an empty list or an entry without
	 * mappings.
	 */
	public HashMap getCallServicePayload(String eventName, IUIControl uiControl,Hashtable<String, Object> eventsHashtable, String runtimeMFID) {
		HashMap callServicePayload = null;
		ArrayList<Hashtable<String,Object>> gridEvent = null;
		if(eventsHashtable != null)
		{
			if(eventName.equals("addRow")){
				gridEvent = (ArrayList<Hashtable<String,Object>>)eventsHashtable.get("443");
			}else if(eventName.equals("removeRow")){
				gridEvent = (ArrayList<Hashtable<String,Object>>)eventsHashtable.get("498");
			}else if (eventName.equals("saveRow")){
				gridEvent = (ArrayList<Hashtable<String,Object>>)eventsHashtable.get("485");
				if(gridEvent == null){
					// fall back to the add row events
					gridEvent = (ArrayList<Hashtable<String,Object>>)eventsHashtable.get("443");
				}
			}else if (eventName.equals("editRow")){
				gridEvent = (ArrayList<Hashtable<String,Object>>)eventsHashtable.get("491");
			}
		}
		if(gridEvent != null){
			for (Hashtable<String, Object> eventHashtable : gridEvent) {
				if(eventName.equals("addRow")){
					eventHashtable.put(EVENT_TYPE, ADD_ROW_PRESSED_EVENT);
				}else if(eventName.equals("saveRow")){
					eventHashtable.put(EVENT_TYPE, SAVE_ROW_PRESSED_EVENT);
				}
				callServicePayload = getEventMappingPayload(runtimeMFID,eventHashtable);
				break;
			}
		}
		return callServicePayload;
	}                                             

	/**
	 * For a hidden vector attribute, the text after its last "_" becomes the collection prefix, so
	 * "_HiddenVector_COLL" with "AMT" gives "COLL:AMT". The result is "Y" when the control list
	 * text contains "044=" followed by that id, or by the id with underscores turned into colons,
	 * and "N" otherwise.
	 */
	private String identifyOnScreenCollectionScalarElement(String attributeId,String columnName) {
		String modifiedColumnName = columnName;
		String onScreenFlag = "N";
		if(attributeId.startsWith("_HiddenVector_")){
			String modifiedAttrId = attributeId.substring(attributeId.lastIndexOf("_")+1);
			modifiedColumnName =modifiedAttrId + ":" + columnName;
		}
		if(uiControlList.toString().contains("044="+modifiedColumnName) ||
				uiControlList.toString().contains("044="+modifiedColumnName.replaceAll("_",":"))){
			onScreenFlag = "Y";
		}
		return onScreenFlag;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	/**
	 * Runs command 189 with the id under "042" through CommandUtils on each call. If the response
	 * data is an Exception, the id itself is returned; otherwise the data is cast to String.
	 */
	private String getMicroFlowDisplayName(String microflowId) {
		IMessagingHeader msgHeader = CommandUtils.createMessageHeader(userToken);
		msgHeader.setCommandID(189);
		microflowDisplayNameCommandInput.put("042", microflowId);
		Object response = CommandUtils.executeCommand(189, microflowDisplayNameCommandInput, msgHeader);
		Object returnedObject = ((ICommandResponse) response).getData();
		if((returnedObject instanceof Exception)){
			return microflowId;
		}else
			return (String)returnedObject;
	}

	/**
	 * The supplied map becomes the reused input, and its "042" entry is overwritten by every
	 * lookup.
	 */
	public void setMicroflowDisplayNameCommandInput(
			HashMap<String, Object> microflowDisplayNameCommandInput) {
		this.microflowDisplayNameCommandInput = microflowDisplayNameCommandInput;
	}

	public void setDialogUniqueId(String dialogUniqueId) {
		this.dialogUniqueId = dialogUniqueId;
	}

	public void setUiControlList(ArrayList<Hashtable<String,Object>> uiControlList) {
		this.uiControlList = uiControlList;
	}

	public void setTagValues(HashMap<?,?> tagValues) {
		this.tagValues = tagValues;
	}

	public void setControl(IUIControl control) {
		this.control = control;
	}

	public void setControlMetadata(Hashtable<String, Object> controlMetadata) {
		this.controlMetadata = controlMetadata;
	}

	public void setAssociatedControlName(String associatedControlName) {
		this.associatedControlName = associatedControlName;
	}	
	
	/**
	 * Returns null when controlInformation has no "492" map. Each column maps to [scalar name,
	 * data type], and the key is the type identifier followed by the column with spaces removed
	 * and upper-cased. For example, "Account No" with scalar "ACCT" and runtimeMFID "MF1" gives
	 * the key identifier + "ACCOUNTNO" and the value "ACCTMF1".
	 */
	private HashMap<String, String> getAddRowMappingForSaveButton(Hashtable<String,Object> controlInformation, String runtimeMFID){
		HashMap<String, ArrayList<String>> metadataAddRowMap = null;
		HashMap<String, String> addRowMapping = null;
		metadataAddRowMap = (HashMap<String, ArrayList<String>>) controlInformation.get("492");
		if(metadataAddRowMap != null){
			addRowMapping = new HashMap<String, String>();
			for (String addRowMapColumn : metadataAddRowMap.keySet()){
				List<String> valueDataType = metadataAddRowMap.get(addRowMapColumn);
				String scalarName = valueDataType.get(0);
				addRowMapColumn = addRowMapColumn.replaceAll(" ", "");
				addRowMapColumn = addRowMapColumn.toUpperCase();
				String datatype = valueDataType.get(1);
				addRowMapping.put(ConverterUtils.getDataTypeIdentifier(datatype) + addRowMapColumn, scalarName+runtimeMFID);
			}
		}
		
		return addRowMapping;

	}
}
