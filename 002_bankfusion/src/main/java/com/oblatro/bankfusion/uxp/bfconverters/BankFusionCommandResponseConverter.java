/*
 * Turns a command response carrying a screen definition and runtime tag values into an
 * IUXFormMetadata form, and converts returned values and multipanel data into string or JSON maps.
 * convertCommandResponse first merges default values into the tag values. It then builds the form
 * shell, the ControlPositioner, the WebEventHandler and a shared ConverterData in that order. Each
 * control entry goes through createControl, and each type-specific IControlConverter fills the
 * control and places it on the form or in its panel. Hidden off-screen controls are made for tags
 * that events reference but no control shows. The instance fields are rebuilt on every conversion,
 * so an instance holds only the state of its latest call.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import bf.com.oblatro.bankfusion.attributes.MultiPanelResponse;
import bf.com.oblatro.bankfusion.attributes.ProcessNavigationLinks;
import bf.com.oblatro.bankfusion.attributes.RequestDataEntries;
import bf.com.oblatro.bankfusion.attributes.RequestDataEntry;
import bf.com.oblatro.bankfusion.attributes.ServiceLink;
import bf.com.oblatro.bankfusion.attributes.ServiceLinkGroup;

import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.constant.CommonConstants;
import com.oblatro.bankfusion.subsystem.task.runtime.exception.CollectedEventsDialogException;
import com.oblatro.bankfusion.uxp.common.ControlPositioner;
import com.oblatro.bankfusion.uxp.common.ConverterConstants;
import com.oblatro.bankfusion.uxp.common.ConverterData;
import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.DateFormatUtility;
import com.oblatro.bankfusion.uxp.common.LanguageTranslator;
import com.oblatro.bankfusion.uxp.common.MessageConstants;
import com.oblatro.bankfusion.uxp.common.WebEventHandler;
import com.oblatro.uxp.framework.api.metadata.IUXFormMetadata;
import com.oblatro.uxp.framework.api.widgets.IUIComboControl;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.oblatro.uxp.framework.api.widgets.IUITableControl;
import com.oblatro.uxp.framework.api.widgets.layout.IContentPane;
import com.oblatro.uxp.framework.common.utilities.UXException;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.core.CurrencyValue;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.core.attributes.AttributeTypeFactory;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 
 * BF to UX converter for CommandResponse to IUXFormMetadata Object
 * 
 */

public class BankFusionCommandResponseConverter {
	/**
	 * Locale, time zone and zone calendar come only from their setters and are copied into each
	 * new ConverterData, so the setters must run before convertCommandResponse for controls to
	 * format with them.
	 */
	private Locale userLocale;
	private TimeZone userTimeZone;
	private String zoneCalendar;
	/**
	 * Kept across calls: when the dialog's collected-events exception has no errors, warnings or
	 * infos, initializeUXFM reuses whatever value an earlier call left here, which is null on a
	 * fresh instance.
	 */
	private String dialogUniqueId;
	/**
	 * Recreated by populateConverterData and shared with ConverterData; whatever the converters
	 * add to it is appended after all other controls at the end of convertCommandResponse.
	 */
	private List<IUIControl> hiddenLabels = null;
	/**
	 * eventHandler, controlPositioner and converterData are replaced on each conversion;
	 * getOffScreenControls and populateUIEventForForm depend on the eventHandler built in the same
	 * call.
	 */
	private WebEventHandler eventHandler;
	private String userToken;
	private ControlPositioner controlPositioner;
	private ConverterData converterData;
	private static final String BORDERLESSPANELTYPE = "Borderless";
	private static final String EVENT_ERROR = "EVENT_ERROR";
	private static final String EVENT_WARNING = "EVENT_WARNING";
	private static final String EVENT_INFO = "EVENT_INFO";
	private static final String EVENT = "EVENT";

	/**
	 * Never returns: it always throws a UXException that wraps the response data, which must
	 * therefore be an Exception or the cast fails first.
	 */
	public IUXFormMetadata convertException(ICommandResponse commandResponse) {
		UXException ex = new UXException((Exception) commandResponse.getData());
		throw ex;
	}

	/**
	 * Expects the response data to be a map whose key "038" holds a list with tag values at index
	 * 0, the screen definition at index 1 and localised text at index 4; the screen definition's
	 * "040" holds the control entries.
	 */
	public IUXFormMetadata convertCommandResponse(ICommandResponse commandResponse) {
		HashMap<String, Object> commandData = (HashMap<String, Object>) commandResponse.getData();
		ArrayList<?> wrapperArray = (ArrayList<?>) commandData.get("038");
		HashMap<?, ?> tagValues = (HashMap<?, ?>) wrapperArray.get(0);
		Hashtable<?, ?> screenDefn = (Hashtable<?, ?>) wrapperArray.get(1);
		ArrayList<Hashtable<String, Object>> arrUIControls = (ArrayList<Hashtable<String, Object>>) screenDefn.get("040");
		Map localisedText = (Map) wrapperArray.get(4);
		// Runs first so that any attribute missing or null in the tag values takes its screen
		// default before converters or the off-screen scan read the values.
		initDefaultValues(tagValues, (Map) screenDefn.get("285"));
		// Must precede populateConverterData, which gives the event handler the form id set here
		// (for a dialog, the runtime id plus an event suffix).
		IUXFormMetadata uxfm = initializeUXFM(commandResponse, screenDefn);
		Date businessDate = getBusinessDate(commandData);
		createColumnAndRowHandlers(screenDefn);
		populateConverterData(commandResponse, businessDate, tagValues, screenDefn, arrUIControls, localisedText, uxfm);
		// Needs converterData, so it has to follow populateConverterData.
		checkForCurrencyControls(arrUIControls);
		// Computed before the controls are built, but the result is only added to the form after
		// the main loop so that duplicates of on-screen controls can be filtered out.
		List<IUIControl> offScreenControls = getOffScreenControls(commandResponse, tagValues, arrUIControls);
		Map screenConfigMap = (Map) screenDefn.get("504");
		String screenLayoutType = null;
		if (null != screenConfigMap) {
			screenLayoutType = (String) screenConfigMap.get("503");
		}
		// The layout from "504"/"503" is only a starting value; every panel met in the loop below
		// overwrites it.
		if (null != screenLayoutType) {
			uxfm.setFormLayout(screenLayoutType);
		}
		String widgetDisplayType = (String) screenDefn.get("497");
		HashMap<String, IContentPane> hmContainingPanes = new HashMap<>();
		IContentPane contentPane = null;
		IUIControl uiControl = null;
		HashMap<String, String> udfPanels = new HashMap<>();
		// Starts at index 1, so the entry at index 0 is never turned into a control, and the same
		// skip is used in getOffScreenControls.
		for (int ctr = 1; ctr < arrUIControls.size(); ctr++) {
			Hashtable<String, Object> htControl = arrUIControls.get(ctr);
			UIDisplayType displayType = (UIDisplayType) htControl.get("047");
			String panelTitle = (String) htControl.get("496");
			uiControl = createControl(converterData, htControl, uxfm.getPresentationType());
			if (uiControl != null) {
				// For a panel, the local panel-title variable is replaced by the panel's own "Id";
				// if that is null, the panel falls through and is treated like any control whose
				// "496" value is null, so it is added straight to the form.
				if (displayType.equals(UIDisplayType.PANEL)) {
					panelTitle = (String) htControl.get("Id");
					if (panelTitle != null) {
						int type = setPanelType(htControl);
						// Each panel forces the table layout; with a "Group Container" widget
						// display type, the panel type becomes 13 and the layout becomes absolute
						// positioning instead of the 27 or 30 chosen by setPanelType.
						uxfm.setFormLayout("TableLayout");
						if (widgetDisplayType != null && widgetDisplayType.equals("Group Container")) {
							type = 13;
							uxfm.setFormLayout("AbsolutePositionLayout");
						}
						uiControl.setType(type);
						Boolean udfEnabledBO = (Boolean) htControl.get("511");
						String complexUDFBOName = (String) htControl.get("512");
						if (udfEnabledBO != null && udfEnabledBO && complexUDFBOName != null)
							udfPanels.put(complexUDFBOName, panelTitle);
						contentPane = (IContentPane) uiControl;
						hmContainingPanes.put(panelTitle, contentPane);
						uxfm.addUIControl(contentPane);
						continue;
					}
				}
				// A child control lands in the pane registered under its "496" title, so the panel
				// entry with that Id must appear earlier in the list or the map lookup returns
				// null.
				if (panelTitle != null) {
					hmContainingPanes.get(panelTitle).addUIControl(uiControl);
					continue;
				}
				uxfm.addUIControl(uiControl);
			}
		}
		// Form-level events come from the screen definition's "287" table, and this relies on the
		// event handler created in populateConverterData.
		if (screenDefn.get("287") != null)
			populateUIEventForForm(uxfm, screenDefn, commandResponse.getHeader().getRuntimeMFID());
		if (uxfm.getTitle() == null)
			uxfm.setTitle(MessageConstants.getValueFromBundle("ScreenTitle.noTitle", userLocale));
		List<IUIControl> uiControlList = uxfm.getUIControls();
		// Compares the stripped off-screen ids against the top-level form controls only, not
		// controls nested in panels.
		addOffScreenMappedControlsToScreen(offScreenControls, uiControlList);
		// Hidden labels always come last, after the off-screen controls.
		if (!hiddenLabels.isEmpty())
			uiControlList.addAll(hiddenLabels);
		return uxfm;
	}

	/**
	 * Builds an amount-attribute to code-attribute map for every entry whose "009" value prints as
	 * CURRENCY, ignoring case, and hands it to converterData only when at least one was found.
	 */
	private void checkForCurrencyControls(ArrayList<Hashtable<String, Object>> arrUIControls) {
		Iterator<Hashtable<String, Object>> uiControlsIterator = arrUIControls.iterator();
		HashMap<String, String> currencyAssociationMap = new HashMap<>();
		while (uiControlsIterator.hasNext()) {
			Hashtable<String, Object> uiControl = uiControlsIterator.next();
			if (uiControl.get("009") != null && uiControl.get("009").toString().equalsIgnoreCase("CURRENCY")) {
				String currencyAmountAttr = (uiControl.get("044") == null) ? null : uiControl.get("044").toString();
				String currencyCodeAttr = (uiControl.get("117") == null) ? null : uiControl.get("117").toString();
				// Only when the entry has a "051" value and both attributes are present are spaces
				// removed and both names turned into vector column ids through ConverterUtils;
				// otherwise the raw strings, possibly null, are used as key and value.
				if (uiControl.get("051") != null && currencyAmountAttr != null && currencyCodeAttr != null) {
					currencyAmountAttr = currencyAmountAttr.replace(" ", "");
					currencyCodeAttr = currencyCodeAttr.replace(" ", "");
					currencyAmountAttr = ConverterUtils.getVectorColumnId(currencyAmountAttr, (String) uiControl.get("051"));
					currencyCodeAttr = ConverterUtils.getVectorColumnId(currencyCodeAttr, (String) uiControl.get("051"));
				}
				// Duplicate amount attributes keep the code attribute of the last matching entry.
				currencyAssociationMap.put(currencyAmountAttr, currencyCodeAttr);
			}
		}
		if (!currencyAssociationMap.isEmpty())
			converterData.setCurrencyFormatAssociation(currencyAssociationMap);
	}

	/**
	 * Builds the event handler and the single ConverterData object that every control converter in
	 * this conversion shares; the hidden-labels list and the positioner are passed by reference so
	 * the converters can write into them.
	 */
	private void populateConverterData(ICommandResponse commandResponse, Date businessDate, HashMap<?, ?> tagValues, Hashtable<?, ?> screenDefn,
			ArrayList<Hashtable<String, Object>> arrUIControls, Map localisedText, IUXFormMetadata uxFormMetadata) {
		Boolean isOptionalNullSupportedMF = Boolean.FALSE;
		hiddenLabels = new ArrayList<>();
		eventHandler = new WebEventHandler();
		eventHandler.setTagValues(tagValues);
		eventHandler.setUiControlList(arrUIControls);
		eventHandler.setUserToken(userToken);
		eventHandler.setDialogUniqueId(uxFormMetadata.getId());
		// The optional-support flag is the negation of "466": true in the definition gives false
		// here, and an absent key leaves it false.
		if (screenDefn.get("466") != null)
			isOptionalNullSupportedMF = !(boolean) ((Boolean) screenDefn.get("466")).booleanValue();
		converterData = new ConverterData();
		converterData.setControlPositioner(controlPositioner);
		converterData.setData(tagValues);
		converterData.setRuntimeMFID(commandResponse.getHeader().getRuntimeMFID());
		converterData.setUserLocale(userLocale);
		converterData.setTimezone(userTimeZone);
		converterData.setZoneCalendar(zoneCalendar);
		converterData.setBusinessDate(businessDate);
		converterData.setOptionalSupportEnabled(isOptionalNullSupportedMF);
		converterData.setDefaultValues((Map) screenDefn.get("285"));
		converterData.setHiddenLabels(hiddenLabels);
		// Tab order restarts at 1 for each converted screen.
		converterData.setTabIndex(1);
		converterData.setEventHandler(eventHandler);
		converterData.setArrUIControls(arrUIControls);
		converterData.setUserToken(userToken);
		converterData.setLocalisedText(localisedText);
		converterData.setUxFormMetadata(uxFormMetadata);
		HashMap<String, Object> commandData = (HashMap<String, Object>) commandResponse.getData();
		// User-defined field data comes from the top-level response map key "513", not from the
		// wrapper list.
		HashMap<?, ?> udfData = (HashMap<?, ?>) commandData.get("513");
		if (udfData != null)
			converterData.setUdfData(udfData);
	}

	/**
	 * Converts the "098" Timestamp to a java.sql.Date with the same millisecond value, so its
	 * toString shows only the day; it returns null when the key is absent.
	 */
	private Date getBusinessDate(HashMap<String, Object> commandData) {
		Date businessDate = null;
		if (commandData.get("098") != null) {
			Timestamp timestamp = (Timestamp) commandData.get("098");
			businessDate = new Date(timestamp.getTime());
		}
		return businessDate;
	}

	private void createColumnAndRowHandlers(Hashtable<?, ?> screenDefn) {
		String columnSpec = (String) screenDefn.get("136");
		String rowSpec = (String) screenDefn.get("137");
		Boolean hasHeader = (Boolean) screenDefn.get("162");
		// A fresh positioner is always created, but row and column handlers are only set up when
		// both "136" and "137" specs exist; hasHeader may be null.
		controlPositioner = new ControlPositioner();
		if (columnSpec != null && rowSpec != null)
			controlPositioner.createColumnAndRowHandlers(columnSpec, rowSpec, hasHeader);
	}

	/**
	 * Picks a control type code from the display type, the "318" attribute name and the "009" data
	 * type, then delegates to getUIControl; the branch order decides ties.
	 */
	private IUIControl createControl(ConverterData converterData, Hashtable<String, Object> htControl, String presentationType) {
		IUIControl uiControl = null;
		UIDisplayType displayType = (UIDisplayType) htControl.get("047");
		DataType componentType = (htControl.get("009") != null) ? (DataType) htControl.get("009") : null;
		String attribute = (String) htControl.get("318");
		boolean isMaskedTextField = (displayType.equals(UIDisplayType.MASKED_TEXTFIELD) || displayType.equals(UIDisplayType.TEXTBOX));
		boolean attributeNotNull = (attribute != null);
		boolean componentNotNull = (componentType != null);
		// The attribute-based currency flag already requires a masked text field or text box; the
		// numeric and decimal flags test only the data type despite their names.
		boolean isAttrCurrencyType = (attributeNotNull && (attribute.equalsIgnoreCase(AttributeTypeFactory.ATTR_CURRENCY) || attribute
				.equalsIgnoreCase(AttributeTypeFactory.ATTR_BASE_CURRENCY)) && isMaskedTextField);
		boolean isCurrencyDataType = (componentNotNull && (componentType.equals(DataType.CURRENCY)));
		boolean isAttrDateTimestampDateTimeType = (attributeNotNull && (attribute.equalsIgnoreCase(AttributeTypeFactory.ATTR_DATE)
				|| attribute.equalsIgnoreCase("ATTR_TIMESTAMP") || attribute.equalsIgnoreCase(AttributeTypeFactory.ATTR_DATETIME)));
		boolean isDateTimestampDataType = (componentNotNull && (componentType.equals(DataType.DATE) || componentType.equals(DataType.TIMESTAMP)));
		boolean isAttrTimeType = (attributeNotNull && (attribute.equalsIgnoreCase(AttributeTypeFactory.ATTR_TIME)));
		boolean isComponentDataTypeTime = (componentNotNull && componentType.equals(DataType.TIME));
		boolean isAttrNumericType = (componentNotNull && (componentType.equals(DataType.INTEGER) || componentType.equals(DataType.LONG) || componentType
				.equals(DataType.SHORT)));
		boolean isAttrDecimalType = (componentNotNull && (componentType.equals(DataType.DOUBLE) || componentType.equals(DataType.FLOAT) || componentType
				.equals(DataType.BIGDECIMAL)));
		// Checks run in order: table, radio, combo or list, then for text fields currency, date or
		// timestamp, time, integer, decimal, then image, panel, spacer, plain text field, and
		// finally the display type's own code.
		if (displayType.equals(UIDisplayType.TABLE)) {
			uiControl = getUIControl(7, converterData, htControl);
		} else if (displayType.equals(UIDisplayType.RADIOBUTTON)) {
			uiControl = getUIControl(2, converterData, htControl);
		} else if (displayType.equals(UIDisplayType.COMBOBOX) || displayType.equals(UIDisplayType.EDITABLECOMBOBOX)
				|| displayType.equals(UIDisplayType.LIST)) {
			uiControl = getUIControl(8, converterData, htControl);
		} else if (isMaskedTextField && (isAttrCurrencyType || isCurrencyDataType)) {
			uiControl = getUIControl(21, converterData, htControl);
		} else if (isMaskedTextField && (isAttrDateTimestampDateTimeType || isDateTimestampDataType)) {
			uiControl = getUIControl(19, converterData, htControl);
		} else if (isMaskedTextField && (isAttrTimeType || isComponentDataTypeTime)) {
			uiControl = getUIControl(20, converterData, htControl);
		} else if (isAttrNumericType && isMaskedTextField) {
			uiControl = getUIControl(25, converterData, htControl);
		} else if (isAttrDecimalType && isMaskedTextField) {
			uiControl = getUIControl(26, converterData, htControl);
		} else if ((attributeNotNull) && (attribute.equalsIgnoreCase("bf.com.oblatro.bankfusion.attributes.Image"))
				&& (displayType.equals(UIDisplayType.IMAGE_JPG))) {
			uiControl = getUIControl(17, converterData, htControl);
		} else if (displayType.equals(UIDisplayType.PANEL)) {
			int type = setPanelType(htControl);
			uiControl = getUIControl(type, converterData, htControl);
		} else if (displayType.equals(UIDisplayType.SPACER)) {
			uiControl = getUIControl(31, converterData, htControl);
		} else if (isMaskedTextField) {
			uiControl = getUIControl(UIDisplayType.MASKED_TEXTFIELD.getType(), converterData, htControl);
		} else {
			int type = displayType.getType();
			// Footer buttons are filtered only outside dialogs, and the check needs both "165" and
			// "216" present.
			if (htControl != null && htControl.get("165") != null && !"Dialog".equals(presentationType)) {
				boolean isFooter = ((Boolean) htControl.get("165")).booleanValue();
				Integer buttonType = (Integer) htControl.get("216");
				// Button types 2, 3, below 0 or above 8 (except 10) in a footer keep a control
				// only if they carry a non-empty "287" event table, which turns them into type 32;
				// otherwise null is returned and the caller drops the button. Example: buttonType
				// 5 keeps its display type, while 2 without events yields null.
				if (isFooter && buttonType.intValue() != 10 && (buttonType.intValue() < 0 || buttonType.intValue() > 8
						|| (buttonType.intValue() > 1 && buttonType.intValue() < 4)))
					if (htControl.get("287") != null && !((Hashtable<?, ?>) htControl.get("287")).isEmpty()) {
						type = 32;
					} else {
						return null;
					}
			}
			uiControl = getUIControl(type, converterData, htControl);
		}
		return uiControl;
	}

	/**
	 * Returns null when the factory has no converter for the type or the converter reports
	 * failure; callers skip null controls, so such entries vanish from the form.
	 */
	private IUIControl getUIControl(int type, ConverterData converterData, Hashtable<String, Object> htControl) {
		IUIControl uiControl = UXFactory.getUIControl(type);
		IControlConverter converter = ConverterFactory.getConverter(type);
		if (converter != null)
			converter.setConverterData(converterData);
		if (converter != null && converter.convert(htControl, uiControl))
			return uiControl;
		return null;
	}

	/**
	 * Disables every non-null control except type 10 controls whose name is in the
	 * navigational-buttons set, and recurses into non-empty type 27 and 30 panes, the two codes
	 * setPanelType yields.
	 */
	public void applyReadOnlyValidator(List<IUIControl> uiControlList) {
		for (IUIControl uiControl : uiControlList) {
			if (uiControl != null && (uiControl.getType() != 10 || !ConverterConstants.NAVIGATIONAL_BUTTONS.contains(uiControl.getName()))) {
				uiControl.setDisabled(true);
				// The cast is only reached for types 27 and 30, so those control types must
				// implement IContentPane.
				if ((uiControl.getType() == 27 || uiControl.getType() == 30) && ((IContentPane) uiControl).getControls().size() > 0)
					applyReadOnlyValidator(((IContentPane) uiControl).getControls());
			}
		}
	}

	/**
	 * Sets the form id to the runtime MF id for a form; for a dialog (screen key "367" true), it
	 * sets the id to that id plus a suffix chosen from the "413" collected-events exception.
	 */
	private IUXFormMetadata initializeUXFM(ICommandResponse commandResponse, Hashtable<?, ?> screenDefn) {
		IUXFormMetadata uxfm = UXFactory.getUXFormMetadataInstance();
		String runtimeMFId = commandResponse.getHeader().getRuntimeMFID();
		Boolean dlg = (Boolean) screenDefn.get("367");
		if (dlg != null && dlg) {
			uxfm.setPresentationType("Dialog");
			HashMap<String, Object> returnedData = (HashMap<String, Object>) commandResponse.getData();
			CollectedEventsDialogException collectedEventsDialogException = (CollectedEventsDialogException) returnedData.get("413");
			if (collectedEventsDialogException != null) {
				List warnings = collectedEventsDialogException.getWarnings();
				List errors = collectedEventsDialogException.getErrors();
				List infos = collectedEventsDialogException.getInfos();
				// Priority is errors, then warnings, then infos. Example: one warning and one info
				// give the EVENT_WARNING suffix.
				if (errors != null && !errors.isEmpty()) {
					dialogUniqueId = runtimeMFId + "EVENT_ERROR";
				} else if (warnings != null && !warnings.isEmpty()) {
					dialogUniqueId = runtimeMFId + "EVENT_WARNING";
				} else if (infos != null && !infos.isEmpty())
					dialogUniqueId = runtimeMFId + "EVENT_INFO";
			} else {
				// With no collected-events exception at all, the plain EVENT suffix is used.
				dialogUniqueId = runtimeMFId + "EVENT";
			}
			uxfm.setId(dialogUniqueId);
		} else {
			uxfm.setPresentationType("Form");
			uxfm.setId(runtimeMFId);
		}
		return uxfm;
	}

	/**
	 * Adds each off-screen control unless a top-level control already carries its id minus the
	 * "OffScreen_" prefix.
	 */
	private void addOffScreenMappedControlsToScreen(List<IUIControl> offScreenControls, List<IUIControl> uiControlList) {
		boolean existsOnScreen = false;
		for (IUIControl offScreenControl : offScreenControls) {
			for (IUIControl onScreenCtrl : uiControlList) {
				// Example: tag "Cust Name" with runtime id M1 was stored as
				// "OffScreen_CustNameM1", so it is compared with the on-screen id "CustNameM1".
				String offScreenControlId = offScreenControl.getId().substring("OffScreen_".length(), offScreenControl.getId().length());
				if (onScreenCtrl != null && offScreenControlId.equals(onScreenCtrl.getId())) {
					existsOnScreen = true;
					break;
				}
			}
			if (!existsOnScreen)
				uiControlList.add(offScreenControl);
			// Reset for each off-screen control so that one match does not suppress the following
			// ones.
			existsOnScreen = false;
		}
	}

	/**
	 * Creates a hidden control for each tag value that no control shows but that some control's
	 * "287" event table refers to, according to the event handler.
	 */
	private List<IUIControl> getOffScreenControls(ICommandResponse commandResponse, HashMap tagValues, ArrayList arrUIControls) {
		Hashtable<String, Object> htControl = null;
		List<IUIControl> offScreenControls = new ArrayList<>();
		Iterator<String> itrTags = tagValues.keySet().iterator();
		while (itrTags.hasNext()) {
			String tagName = itrTags.next();
			IUIControl uiControl = null;
			boolean onScreen = false;
			boolean eventFound = false;
			// A tag counts as on screen when a control's "044" attribute id equals it, or when the
			// control has no attribute id and its "138" text equals it; a null tag is treated as
			// on screen whenever there is a control past index 0.
			for (int j = 1; j < arrUIControls.size(); j++) {
				htControl = (Hashtable<String, Object>) arrUIControls.get(j);
				if (tagName == null) {
					onScreen = true;
					break;
				}
				String attrId = (String) htControl.get("044");
				String uiText = (String) htControl.get("138");
				if (attrId != null && tagName.equals(attrId)) {
					onScreen = true;
					break;
				}
				if (attrId == null && uiText != null && tagName.equals(uiText)) {
					onScreen = true;
					break;
				}
				// The loop keeps scanning after an event match, because a later control may still
				// show the tag, and that takes precedence.
				if (eventHandler.getOffScreenControlsMappedToEvents((Hashtable) htControl.get("287"), tagName)) {
					eventFound = true;
				}
			}
			if (!onScreen && eventFound) {
				if (tagValues.get(tagName) instanceof VectorTable) {
					HashMap columnMap = (HashMap) ((VectorTable) tagValues.get(tagName)).getProperty("222");
					// Table-valued tags without a non-empty "222" column map are skipped entirely.
					if (columnMap == null || (columnMap != null && columnMap.isEmpty()))
						continue;
					uiControl = UXFactory.getUIControl(7);
					GridConverter uitable = new GridConverter();
					ConverterData offScreenConverterData = new ConverterData();
					offScreenConverterData.setData(tagValues);
					offScreenConverterData.setUserLocale(userLocale);
					uitable.setConverterData(offScreenConverterData);
					uitable.setOffScreenTagName(tagName);
					// Table data is filled through a GridConverter that gets a minimal
					// ConverterData holding only the tag values and locale, with the tag name
					// telling it which table to read.
					uitable.setValue(null, (IUITableControl) uiControl);
					uiControl.setType(7);
				} else {
					uiControl = UXFactory.getUIControl(12);
					Object tagVal = tagValues.get(tagName);
					// Scalar tags become a type 12 control holding the value's string form, or an
					// empty string for null.
					if (tagVal == null) {
						uiControl.setValue("");
					} else {
						uiControl.setValue(tagVal.toString());
					}
				}
				ConverterUtils.setControlDetails(tagValues.get(tagName), tagName, uiControl);
				// Spaces are removed from the tag only when building the id, after ConverterUtils
				// has already received the original name.
				tagName = tagName.replaceAll(" ", "");
				uiControl.setId("OffScreen_" + tagName + commandResponse.getHeader().getRuntimeMFID());
				uiControl.setVisible(false);
				offScreenControls.add(uiControl);
			}
		}
		// The event handler keeps the same list object that is returned, so both see later
		// changes.
		eventHandler.setOffScreenControlList(offScreenControls);
		return offScreenControls;
	}

	/**
	 * This method sets the TimeZone set for the user session. This will be used
	 * for formatting the dated controls
	 * 
	 * @param timeZone
	 *            the timezone of the enduser
	 */
	public void setUserTimezone(TimeZone timeZone) {
		this.userTimeZone = timeZone;
	}

	/**
	 * This method sets the Locale for the enduser.
	 * 
	 * @param locale
	 */
	public void setUserLocale(Locale locale) {
		this.userLocale = locale;
	}

	/**
	 * This method initializes the runtimeValues with default value from attribute in screen defn
	 * 
	 * @param runtimeValues
	 *            Map/hashMap values from Incoming request payload
	 * @param defaultValues
	 *            Map/hashMap values from screen defn corresponding to attributes and their default value if anything set in BF screen
	 */
	@SuppressWarnings("rawtypes")
	public void initDefaultValues(Map runtimeValues, Map defaultValues) {
		if (defaultValues == null) {
			return;
		}
		Iterator<?> attrIDs = defaultValues.keySet().iterator();
		Object attrID = null;
		Object value = null;

		// Only absent or null runtime entries are filled. Example: runtime {A=5, B=null} with
		// defaults {A=1, B=2, C=3} becomes {A=5, B=2, C=3}.
		while (attrIDs.hasNext()) {
			attrID = attrIDs.next();
			value = runtimeValues.get(attrID);
			if (value != null) {
				continue;
			}
			runtimeValues.put(attrID, defaultValues.get(attrID));
		}
	}

	/**
	 * Finds screen grid column names that differ from the table's columns, splitting the screen
	 * string on "#" and dropping the first two characters of each entry; it returns an empty set
	 * when there are no screen columns.
	 */
	private Set<String> getColNameDiffFromScrnColNames(String[] tableColumns, Object objScreenGridColumns) {
		String strScreenGridColumns = "";
		if (objScreenGridColumns != null) {
			strScreenGridColumns = objScreenGridColumns.toString();
		}
		String[] screenGridColumns = new String[0];
		if (strScreenGridColumns != null && !strScreenGridColumns.isEmpty()) {
			screenGridColumns = strScreenGridColumns.split("#");
		}
		Set<String> allColumnsUpperCase = new HashSet<>();
		Set<String> allColumnsOriginal = new HashSet<>();
		for (int i = 0; i < tableColumns.length; i++) {
			allColumnsOriginal.add(tableColumns[i]);
			allColumnsUpperCase.add(tableColumns[i].toUpperCase());
		}
		Set<String> tempColumnValues = new HashSet<>();
		for (int j = 0; j < screenGridColumns.length; j++) {
			String screenColumn = screenGridColumns[j].substring(2);
			// A screen name absent from the table, even ignoring case, is stored with a "BO"
			// prefix, but only when the table has a BOID column.
			if (!screenColumn.equalsIgnoreCase("SEL") && !screenColumn.equalsIgnoreCase("SELECT") && !screenColumn.equalsIgnoreCase("SRNO")
					&& !allColumnsUpperCase.contains(screenColumn.toUpperCase()) && allColumnsUpperCase.contains("BOID")) {
				tempColumnValues.add("BO" + screenGridColumns[j].substring(2));
				continue;
			}
			// A name that matches a table column only ignoring case is stored in the screen's
			// spelling. Example: table {BOID, NAME} and screen "xxFoo#xxname" give {BOFoo, name}.
			// The SEL, SELECT and SRNO names are ignored in both checks.
			if (!screenColumn.equalsIgnoreCase("SEL") && !screenColumn.equalsIgnoreCase("SELECT") && !screenColumn.equalsIgnoreCase("SRNO")
					&& allColumnsUpperCase.contains(screenColumn.toUpperCase()) && !allColumnsOriginal.contains(screenColumn))
				tempColumnValues.add(screenGridColumns[j].substring(2));
		}
		return tempColumnValues;
	}

	/**
	 * Maps a table column to the name the screen expects, using the set from
	 * getColNameDiffFromScrnColNames. Example: "NAME" with {"name"} gives "name", and "BOID" with
	 * {"BOFoo"} gives "Foo".
	 */
	private String checkProperColumnName(String tableColumn, Set<String> columnsDiffFromScrnColNames) {
		String value;
		String newColumnValue = tableColumn;
		for (Iterator<String> iterator = columnsDiffFromScrnColNames.iterator(); iterator.hasNext();) {
			value = iterator.next();
			// Every "BO"-prefixed entry overwrites the result for BOID, so with several such
			// entries the last one in HashSet order wins.
			if (tableColumn.equalsIgnoreCase("BOID") && value.substring(0, 2).equals("BO")) {
				newColumnValue = value.substring(2);
			}
			if (tableColumn.equalsIgnoreCase(value) && !tableColumn.equals(value)) {
				newColumnValue = value;
			}
		}
		return newColumnValue;
	}

	/**
	 * Builds a map with an optional "structureChanged" flag, a "navigationLinks" map keyed by
	 * group name, and a "serviceData" map present only when the response has service data.
	 */
	public Map<String, Object> getMultipanelServiceData(ICommandResponse commandResponse, MultiPanelResponse mpres) {
		Map<String, Object> updatedValues = new HashMap<>();
		// Pick all the ProcessNavigationLink
		ProcessNavigationLinks processNavigationlinks = mpres.getNavigationLinks();
		Map<String, Object> serviceLinkGroupMap = new HashMap<>();
		Map<String, Object> serviceLinkValues = null;
		if (mpres.getStructureChanged() != null) {
			updatedValues.put("structureChanged", mpres.getStructureChanged());
		}

		if (processNavigationlinks != null && processNavigationlinks.getGroupsCount() > 0) {
			// Counts are 1-based while the getters are 0-based, hence the minus one.
			for (int ctr = 1; ctr <= processNavigationlinks.getGroupsCount(); ctr++) {
				// get the ServiceLinkGroup
				ServiceLinkGroup servicelinkGroup = (ServiceLinkGroup) processNavigationlinks.getGroups(ctr - 1);
				serviceLinkValues = new HashMap<>();
				serviceLinkValues.put("groupDisplayName", servicelinkGroup.getGroupDisplayName());
				serviceLinkValues.put("status", CommonConstants.getStatusValue(servicelinkGroup.getStatus()));
				serviceLinkValues.put("open", servicelinkGroup.getOpen());
				// get ServiceLink
				for (int j = 1; j <= servicelinkGroup.getLinksCount(); j++) {
					ServiceLink navigationLink = (ServiceLink) servicelinkGroup.getLinks(j - 1);
					// Changes the link objects inside the response in place, so their status is
					// converted as well as copied.
					navigationLink.setStatus(CommonConstants.getStatusValue(navigationLink.getStatus()));
					// Links are keyed by service name in the same map as groupDisplayName, status
					// and open, so a service with one of those names replaces that entry.
					serviceLinkValues.put(navigationLink.getServiceName(), navigationLink);
				}
				serviceLinkGroupMap.put(servicelinkGroup.getGroupName(), serviceLinkValues);
			}
		}
		updatedValues.put("navigationLinks", serviceLinkGroupMap);
		RequestDataEntries servicedata = mpres.getServiceData();
		if (servicedata != null) {
			RequestDataEntry[] mapEntry = servicedata.getRequestData();
			Map<String, Object> headerData = new HashMap<>();
			if (mapEntry != null && mapEntry.length > 0)
				for (RequestDataEntry entry : mapEntry) {
					headerData.put(entry.getKey(), entry.getValue().toString());
				}
			updatedValues.put("serviceData", headerData);
		}
		return updatedValues;
	}

	/**
	 * Converts each expected value to a form the UI can take: tables become JSON row lists, while
	 * dates, numbers and off-screen values become strings; a null input gives an empty map.
	 */
	public HashMap handleExpectedValues(HashMap<String, Object> expectedValues, HashMap gridHeaders) {
		HashMap<String, Object> updatedValues = new HashMap<>();
		if (expectedValues != null) {
			// One two-slot array is reused across keys; each use is serialised to JSON before the
			// next key overwrites it.
			String[] tmp = new String[2];
			for (Iterator<?> keys = expectedValues.keySet().iterator(); keys.hasNext();) {
				String key = keys.next().toString();
				Object object = expectedValues.get(key);
				if (object instanceof VectorTable) {
					ArrayList<Object> tableColumnHeader = new ArrayList<>();
					VectorTable vecTable = (VectorTable) object;
					// paging data
					Object[] pagingInfo = vecTable.getPagingData();
					String stepID = vecTable.getStepID();
					if (pagingInfo != null) {
						Map<String, Object> pagingData = new HashMap<>();
						ConverterUtils.addToPagingData(pagingInfo, stepID, pagingData);
						// Json String Conversion
						updatedValues.put("pagingData" + key, UXFactory.getJsonString(pagingData));
					}

					// Columns come from the key set of the metadata's "222" map; when that map is
					// missing or empty, the key gets the string "[]" and no rows are built.
					HashMap<?, ?> vTable = (HashMap<?, ?>) ((VectorTable) object).getMetaData().get("222");
					if (vTable == null || vTable.isEmpty()) {
						ArrayList<Object> emptyVector = new ArrayList<>();
						updatedValues.put(key, emptyVector.toString());
						continue;
					}
					for (Object hkey : vTable.keySet()) {
						tableColumnHeader.add(hkey);
					}
					String[] tableColumns = tableColumnHeader.toArray(new String[tableColumnHeader.size()]);

					Set<String> columnsDiffFromScrnColNames = new HashSet<>();
					if (gridHeaders != null && !gridHeaders.isEmpty())
						columnsDiffFromScrnColNames = this.getColNameDiffFromScrnColNames(tableColumns, gridHeaders.get(key));
					int totalColumns = tableColumnHeader.size();
					ArrayList<Object[]> arrValues = new ArrayList<>(totalColumns);
					// -99 marks that no column has been read; it stays so when the table has no
					// data, which leaves the row loop empty.
					int numRows = -99;
					for (int i = 0; vecTable != null && vecTable.hasData() && i < totalColumns; i++) {
						Object temp1[] = vecTable.getColumn(tableColumns[i]);

						if (temp1 != null) {
							arrValues.add(temp1);
							// numRows ends as the longest column. Example: columns of length 3 and
							// 5 give 5 rows, and the shorter column's rows 3 and 4 become null
							// cells.
							numRows = numRows == -99 ? temp1.length : (numRows >= temp1.length ? numRows : temp1.length);
						} else {
							arrValues.add(new Object[0]);
						}
					}

					ArrayList<HashMap<String, String>> _eachRow = new ArrayList<>(numRows == -99 ? 1 : numRows);
					for (int row = 0; row < numRows; row++) {
						HashMap<String, String> columns = new HashMap<>(totalColumns);
						for (int column = 0; column < totalColumns; column++) {
							String newColumnValue;
							newColumnValue = this.checkProperColumnName(tableColumns[column], columnsDiffFromScrnColNames);

							// Each cell key is the value's data type identifier plus the screen
							// column name, passed through formatColumn; missing or null cells use
							// the "20" identifier with a null value.
							if (arrValues.get(column).length > row && arrValues.get(column)[row] != null) {
								String dataTypeIdentifier = ConverterUtils.getDataTypeIdentifier(arrValues.get(column)[row].getClass().getName());
								String formattedCurrency = null;
								// Currency-value cells are formatted by GridConverter; identifier
								// "06" cells in a column ending in _CURRENCYAMOUNT are cast to
								// BigDecimal and formatted with that row's tags.
								if (arrValues.get(column)[row] instanceof CurrencyValue) {
									formattedCurrency = GridConverter.formatCurrencyCell(arrValues.get(column)[row], userLocale);
								} else if ("06".equals(dataTypeIdentifier) && newColumnValue.endsWith("_CURRENCYAMOUNT")) {
									formattedCurrency = GridConverter.formatAmountsInCell(vecTable.getRowTags(row), tableColumns[column],
											(BigDecimal) arrValues.get(column)[row], userLocale);
								}
								// Identifiers "04", "11" and "12" go through formatDate; all other
								// values are written as their trimmed string form.
								if (formattedCurrency != null) {
									columns.put(ConverterUtils.formatColumn(dataTypeIdentifier + newColumnValue), formattedCurrency);
								}
								// Handling date
								else if (!"04".equalsIgnoreCase(dataTypeIdentifier) && !"11".equals(dataTypeIdentifier)
										&& !"12".equals(dataTypeIdentifier)) {
									columns.put(ConverterUtils.formatColumn(dataTypeIdentifier + newColumnValue), String
											.valueOf(arrValues.get(column)[row]).trim());
								} else {
									columns.put(ConverterUtils.formatColumn(dataTypeIdentifier + newColumnValue), this
											.formatDate(arrValues.get(column)[row]));
								}
							} else {
								columns.put(ConverterUtils.formatColumn("20" + newColumnValue), null);
							}
						}
						_eachRow.add(columns);
					}
					// Rows are passed to the translator before serialising, so any changes it
					// makes end up in the JSON.
					LanguageTranslator.translateToLocalLang(_eachRow);
					updatedValues.put(key, UXFactory.getJsonString(_eachRow));
				} else if (object instanceof com.oblatro.bankfusion.subsystem.infrastructure.common.impl.CurrencyValue || object instanceof Date) {
					updatedValues.put(key, object.toString());
				} else if (object instanceof BigDecimal) {
					updatedValues.put(key, ((BigDecimal) object).toPlainString());
				} else if (object instanceof Timestamp) {
					// A Timestamp is cut to its day by going through java.sql.Date, so "2020-01-02
					// 10:30:00.0" would become "2020-01-02".
					Timestamp timestamp = (Timestamp) object;
					Date date = new Date(timestamp.getTime());
					updatedValues.put(key, date.toString());
				} else if (object instanceof Time) {
					updatedValues.put(key, DateFormatUtility.format((Time) object));
				} else if (key.startsWith("OffScreen_") && object != null) {
					String newPrefix = ConverterUtils.getDataTypeIdentifier(object.getClass().getName());
					String value = (object != null) ? object.toString() : null;
					tmp[0] = value;
					tmp[1] = newPrefix;
					value = UXFactory.getJsonString(tmp);
					updatedValues.put(key, value);
				} else {
					if (object != null) {
						updatedValues.put(key, object);
					} else {
						updatedValues.put(key, "");
					}
				}
			}
		} else {
			updatedValues = new HashMap<>();
		}
		return updatedValues;
	}

	/**
	 * @param userToken
	 *            to Set
	 */
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	/**
	 * This method updates Combo items for replay functionality
	 * 
	 * @param uiControl
	 *            List of IUIControl
	 * @param data
	 *            Map
	 */
	public void updateComboItemsForReplay(List<IUIControl> uiControl, Map data) {
		for (IUIControl iuiControl : uiControl) {
			if (iuiControl != null && (iuiControl.getType() == 6 || iuiControl.getType() == 8)) {
				IUIComboControl bfCombo = (IUIComboControl) iuiControl;
				List comboList = new ArrayList();
				HashMap map = new HashMap();
				String name = "";
				// The lookup name drops the combo name's first two characters; if no description
				// exists for it and the name contains ":", the text after the last colon is used
				// instead.
				name = bfCombo.getName().substring(2);
				if (!data.containsKey(name + "COMBO_DESC_VAL") && bfCombo.getName().contains(":")) {
					name = bfCombo.getName().substring(bfCombo.getName().lastIndexOf(":") + 1);
				}
				// The store becomes a single item whose value and label keys both map to the
				// replayed description, and that description is also set as the current value.
				map.put(bfCombo.getOptionValue(), (String) data.get(name + "COMBO_DESC_VAL"));
				map.put(bfCombo.getOptionLabel(), (String) data.get(name + "COMBO_DESC_VAL"));
				comboList.add(map);
				bfCombo.setStore(UXFactory.getJsonString(comboList));
				bfCombo.setValue((String) data.get(name + "COMBO_DESC_VAL"));
			}
		}
	}

	/**
	 * This method sets the ZoneCalendar set for the user session. This will be used for formatting the dated controls
	 * 
	 * @param calenderType
	 */
	public void setZoneCalendar(String calenderType) {
		this.zoneCalendar = calenderType;
	}

	/**
	 * Date-like cells are formatted as labels with an empty second argument.
	 */
	private String formatDate(Object dateObj) {
		return DateFormatUtility.formatDateLabel(dateObj, "");
	}

	/**
	 * Only called when "287" exists; an empty table adds no event.
	 */
	private void populateUIEventForForm(IUXFormMetadata uxfm, Hashtable<?, ?> screenDefn, String runtimeMFID) {
		Hashtable<String, Object> eventsHashtable = (Hashtable<String, Object>) screenDefn.get("287");
		if (!eventsHashtable.isEmpty()) {
			ArrayList<IUIEvent> uiEventList = new ArrayList<>();
			eventHandler.setControlMetadata(eventsHashtable);
			eventHandler.populateUIEvent(eventsHashtable, runtimeMFID, uiEventList);

			// Only the first event produced is set on the form, so populateUIEvent must add at
			// least one for a non-empty table.
			uxfm.setEvent(uiEventList.get(0));
		}
	}

	/**
	 * "Borderless", in any case, gives type 30; any other value, including a missing "527", gives
	 * 27.
	 */
	private int setPanelType(Hashtable<String, Object> htControl) {
		int type = 0;
		String panelType = (String) (String) htControl.get("527");
		if (panelType != null && panelType.equalsIgnoreCase(BORDERLESSPANELTYPE)) {
			type = 30;
		} else {
			type = 27;
		}
		return type;
	}
}
