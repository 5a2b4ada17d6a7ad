package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.common.constant.CommonConstants;
import com.oblatro.bankfusion.uxp.common.ConverterData;
import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.WebEventHandler;
import com.oblatro.bankfusion.uxp.common.WebValidatorUtil;
import com.oblatro.uxp.framework.api.service.UXThreadLocal;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.oblatro.uxp.framework.api.widgets.IUITableControl;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * This abstract class implements common methods for all the individual UI
 * component converters
 */
public abstract class AbstractControlConverter implements IControlConverter {

	private ConverterData converterData;
	private static final String READONLY = "STATE_READONLY";

	/**
	 * Gets converter data
	 * 
	 * @return converter data
	 */
	public ConverterData getConverterData() {

		return this.converterData;
	}

	/**
	 * Sets converter data
	 * 
	 * @param cFW
	 *            converter data
	 */
	public void setConverterData(ConverterData cFW) {

		this.converterData = cFW;
	}

	/**
	 * Sets control name to UI control
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	protected void setName(Hashtable<String, Object> htControl, IUIControl uiControl) {
		// Key "044" is used first. "138" is read only when "044" is absent, not when it is blank.
		// Blank text leaves the name unset, and convert then rejects the control unless it is a
		// separator.
		Object text = htControl.get("044");
		if (text == null) {
			text = htControl.get("138");
		}

		if (text != null && text.toString().trim().length() > 0) {
			uiControl.setName(text.toString().trim());
		}
	}

	/**
	 * Sets control value
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	protected void setValue(Hashtable<String, Object> htControl, IUIControl uiControl) {

		// Default empty implementation
	}

	/**
	 * Sets control footer to UI control
	 * 
	 * @param uiControl
	 *            UI control object
	 */
	protected void setFooter(IUIControl uiControl) {

		// Default empty implementation
	}

	/**
	 * Sets control open state to UI control. Open state denotes whether the
	 * control current state is open or minimised
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	protected void setOpenState(Hashtable<String, Object> htControl, IUIControl uiControl) {
		// Default empty implementation
	}

	/**
	 * Sets control id to UI control. It appends the runtime mapping id from MFB
	 * to the unique control name
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	protected void setControlId(Hashtable<String, Object> htControl, IUIControl uiControl) {
		// The control must already have a name. Spaces are removed and the runtime MF id is
		// appended, e.g. "Account No" with runtime id "7" gives "AccountNo7". When "051" is
		// present, ConverterUtils.getVectorColumnId builds the final id from this value and that
		// entry.
		String controlId = uiControl.getName().replace(" ", "") + getConverterData().getRuntimeMFID();

		if (((String) htControl.get("051")) != null) {
			controlId = ConverterUtils.getVectorColumnId(controlId, (String) htControl
					.get("051"));
		}

		uiControl.setId(controlId);
	}

	/**
	 * The counter lives in ConverterData and is shared across controls. convert calls this last,
	 * so only accepted controls get an index, numbered consecutively in the order they finish.
	 */
	protected void setTabIndex(IUIControl uiControl) {
		uiControl.setTabIndex(getConverterData().getTabIndex());
		getConverterData().setTabIndex(((getConverterData().getTabIndex()) + 1));
	}

	/**
	 * Sets event to UI control
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	protected void setEvents(Hashtable<String, Object> htControl, IUIControl uiControl) {

		Hashtable<String, Object> hTables = (Hashtable<String, Object>) htControl.get("287");
		ArrayList<IUIEvent> arrEvents;
		// The event handler comes from ConverterData and is shared. populateEventHandler points it
		// at this control, so it must be called before the events are populated.
		WebEventHandler eventHandler = populateEventHandler(uiControl, htControl);
		arrEvents = new ArrayList<IUIEvent>();
		// populate the event
		eventHandler.populateUIEvent(hTables, getConverterData().getRuntimeMFID(), arrEvents, htControl, uiControl);

		// populate the currency format for application currency info
		eventHandler.populateCurrencyFormatInfo(getConverterData().getRuntimeMFID(), getConverterData()
				.getCurrencyFormatAssociation(), arrEvents);
		// Events are added in the order produced: control events first, then currency format
		// events.
		for (int eventCtr = 0; eventCtr < arrEvents.size(); eventCtr++)
			uiControl.addEvent((IUIEvent) arrEvents.get(eventCtr));

	}

	/**
	 * Only the "VISIBILITY" entry of the "530" table is used. When "530" is absent, null is passed
	 * on to populateUIEvent.
	 */
	private void setValidatorsEvent(Hashtable<String, Object> htControl, IUIControl uiControl) {
		Hashtable<String, Object> hTables = (Hashtable<String, Object>) htControl.get("530");
		if (hTables != null)
			hTables = (Hashtable<String, Object>) hTables
					.get("VISIBILITY");

		ArrayList<IUIEvent> arrEvents;
		WebEventHandler eventHandler = populateEventHandler(uiControl, htControl);
		arrEvents = new ArrayList<IUIEvent>();
		// populate the event
		eventHandler.populateUIEvent(hTables, getConverterData().getRuntimeMFID(), arrEvents);
		// populate the currency format for application currency info
		eventHandler.populateCurrencyFormatInfo(getConverterData().getRuntimeMFID(), getConverterData()
				.getCurrencyFormatAssociation(), arrEvents);
		for (int eventCtr = 0; eventCtr < arrEvents.size(); eventCtr++)
			uiControl.addEvent((IUIEvent) arrEvents.get(eventCtr));
	}

	/**
	 * Sets control to UI control
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	public boolean convert(Hashtable<String, Object> htControl, IUIControl uiControl) {
		// Returns false when the control is not rendered: no name (except separators), a header
		// label, or a hidden related item. The step order matters. The id is derived from the
		// name. The footer flag must be known before positioning. setRuntimeState runs after
		// setFieldVisibility so the READONLY list overrides the readonly flags. The tab index is
		// assigned only after every rejection check.
		UIDisplayType componentType = (UIDisplayType) htControl.get("047");
		setName(htControl, uiControl);
		// When no name was set, "047" must hold a UIDisplayType.
		if (uiControl.getName() == null && !componentType.equals(UIDisplayType.SEPARATOR)) {
			return false;
		}
		setControlId(htControl, uiControl);
		setType(uiControl, componentType);
		
		setControlDataType(htControl, uiControl);
		
		setOpenState(htControl, uiControl);
		setAlignment(htControl, uiControl);

		setFooterAndRelatedItems(htControl, uiControl);
		setPositionAndSpan(htControl, uiControl);

		// Checking whether the control is a header . If it is header
		// then dont convert it.
		if (htControl.get("162") != null
				&& componentType != null
				&& (componentType.equals(UIDisplayType.LABEL) || componentType
						.equals(UIDisplayType.VALUE_LABEL))) {
			// A header label only sets the form title and is not rendered as a control. Other
			// types carrying "162" continue with normal conversion.
			setScreenTitle(uiControl);
			return false;
		}

		setFieldVisibility(htControl, uiControl);
		setEvents(htControl, uiControl);
		setValidatorsEvent(htControl, uiControl);
		
		setValidators(getConverterData().getData(), htControl, uiControl);
		setRuntimeState(getConverterData().getData(), uiControl);
		
		if(UIDisplayType.LABEL.equals(componentType)){
			setControlPropertyForLabels(getConverterData().getArrUIControls(), uiControl, htControl);
		}
		
		// A related item that ended up hidden is dropped before a value or tab index is given to
		// it.
		if (uiControl.isRelatedItem() && !uiControl.isVisible()) {
			return false;
		}
		setValue(htControl, uiControl);
		ConverterUtils.addPrefixToControlNames(htControl, componentType, uiControl);
		setFooter(uiControl);
		setTabIndex(uiControl);
		return true;
	}

	// When a label has no visibility validator of its own, the validators of
	// the non-label control bound to the same attribute are applied to the
	// label.
	private void setControlPropertyForLabels(ArrayList<Hashtable<String, Object>> arrUIControls, IUIControl uiControl,
			Hashtable<String, Object> htControl) {

		// Entries under "110" are read as ValidatorHelper, and null entries are skipped. A
		// validator counts as a visibility validator when its "300" metadata equals
		// "VisibilityValidator", ignoring case.
		List<String> compValidators = (List<String>) htControl.get("110");
		boolean visibiltyExists = false;
		if (compValidators != null && !compValidators.isEmpty()) {
			Iterator<?> itrValidators = compValidators.iterator();
			ValidatorHelper validatorHelper = null;
			while (itrValidators.hasNext()) {
				validatorHelper = (ValidatorHelper) itrValidators.next();
				if (validatorHelper != null) {
					String resourceID = (String) validatorHelper.getMetaData().get("300");
					if (("VisibilityValidator".equalsIgnoreCase(resourceID))) {
						visibiltyExists = true;
						break;
					}
				}
			}
		} 
		if(!visibiltyExists){
		String labelName = (String) htControl.get("044");
		// The search starts at index 1, so the first entry of arrUIControls is never matched. The
		// first non-label control whose "044" equals the label's wins. A label without "044"
		// matches nothing.
		for (int ctr = 1; ctr < arrUIControls.size(); ctr++) {
			Hashtable<String, Object> htControl_forVisibility = (Hashtable<String, Object>) arrUIControls.get(ctr);
			String controlName = (String) htControl_forVisibility.get("044");
			UIDisplayType uiDisplayType = (UIDisplayType) htControl_forVisibility
					.get("047");

			if (controlName != null && uiDisplayType != null && controlName.equals(labelName)
					&& !uiDisplayType.equals(UIDisplayType.LABEL)) {
				setValidators(getConverterData().getData(), htControl_forVisibility, uiControl);
				break;
			}
		}
		}

	}

	/**
	 * Only applies when data contains READONLY, whose value must be a String[]. The control is
	 * then disabled exactly when its id without object location is in that list. Without the key,
	 * the state from setFieldVisibility stands.
	 */
	private void setRuntimeState(HashMap<?, ?> data, IUIControl uiControl) {
		final String mapkey = ConverterUtils.getUIControlIdWithoutObjectLoc(uiControl.getId());
		if (data != null && data.containsKey(READONLY)) {
			final List<String> tempList = Arrays.asList((String []) data.get(READONLY));
			if (tempList.contains(mapkey)) {
				uiControl.setDisabled(true);
			} else {
				uiControl.setDisabled(false);
			}
		}
	}

	/**
	 * Populates event handler. This populates the control referenced inside
	 * event handler object
	 * 
	 * @param uiControl
	 *            UI control object
	 * @param htControl
	 *            control information
	 * @return event handler object
	 */
	protected WebEventHandler populateEventHandler(IUIControl uiControl, Hashtable<String, Object> htControl) {
		WebEventHandler eventHandler = getConverterData().getEventHandler();
		eventHandler.setControl(uiControl);
		eventHandler.setControlMetadata(htControl);
		return eventHandler;
	}
	private void setControlDataType(Hashtable<String, Object> htControl, IUIControl uiControl) {
		DataType componentType=(DataType) (htControl.get("009") != null ? htControl.get("009"): null);
		if (componentType != null) {			
			uiControl.setDataType(componentType.toString());
		}
	}

	/**
	 * Sets UI type. Helps to render the control as specified type in the UXF
	 * file
	 * 
	 * @param uiControl
	 *            UI control object
	 */
	private void setType(IUIControl uiControl, UIDisplayType componentType) {
		if (componentType != null) {
			uiControl.setType(componentType.getType());
		}
	}

	/**
	 * Sets screen title as the UI control name
	 * 
	 * @param uiControl
	 *            UI control object
	 */
	private void setScreenTitle(IUIControl uiControl) {

		// The title is looked up in this order: data keyed by the control name, then localised
		// text, then the name itself. The localised key swaps spaces for '_' and ':' for '|', e.g.
		// "Customer Name:" becomes "Customer_Name|".
		String title = (String) getConverterData().getData().get(uiControl.getName());
		if (title == null) {
			HashMap<?, ?> h = (HashMap<?, ?>) getConverterData().getLocalisedText();
			if (h != null) {
				String controlNameForKey = uiControl.getName().replace(' ', '_').replace(':', '|');
				title = (String) h.get(controlNameForKey);
			}

			if (title == null) {
				title = uiControl.getName();
			}
		}

		if (title != null) {
			getConverterData().getUxFormMetadata().setTitle(title);
		}
	}

	/**
	 * Sets the footer flag of the control. Execute buttons are always placed
	 * in the footer
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	private void setFooterAndRelatedItems(Hashtable<String, Object> htControl, IUIControl uiControl) {
		if (htControl.get("165") != null) {
			// Whenever "165" is present, "216" must hold an Integer. TYPE_EXE buttons go to the
			// footer whatever the "165" value is.
			Integer buttonType = (Integer) htControl.get("216");
			if (buttonType.equals(CommonConstants.TYPE_EXE))
				uiControl.setFooter(true);
			else
				uiControl.setFooter((Boolean) htControl.get("165"));
		}
	}

	/**
	 * Sets position and span information
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	private void setPositionAndSpan(Hashtable<String, Object> htControl, IUIControl uiControl) {
		// Positions are halved and spans are halved rounding up, both with a minimum of 1.
		if (htControl.get("141") != null)
			uiControl.getPositionInformation().setxPos(
					getXYPositionValue(((Integer) htControl.get("141")).intValue()));
		if (htControl.get("142") != null)
			uiControl.getPositionInformation().setyPos(
					getXYPositionValue(((Integer) htControl.get("142")).intValue()));
		if (htControl.get("143") != null)
			uiControl.getPositionInformation().setWidthSpan(
					getSpanValue(((Integer) htControl.get("143")).intValue()));
		if (((Integer) htControl.get("144")) != null)
			uiControl.getPositionInformation().setHeightSpan(
					getSpanValue(((Integer) htControl.get("144")).intValue()));
		setRTL(uiControl);
		// Set the dynamic Width if it is present
		if (htControl.get("521") == null) {
			Boolean isHeader = ((Boolean) htControl.get("162"));
			boolean headerFlag = (isHeader == null)? false : isHeader.booleanValue();
			if(!(uiControl.isFooter() || headerFlag))
				getConverterData().getControlPositioner().addPositionAndSpan(htControl, uiControl);
		} else {
			int dynamicWidth = ((Integer) htControl.get("521")).intValue();
			uiControl.getPixelInformation().setWidth(dynamicWidth);
		}
	}

	private void setRTL(IUIControl uiControl){
		// Requires UXThreadLocal to hold a context for the current thread.
		String direction = UXFactory.getLocaleDirection(UXThreadLocal.get().getLocale());

		if("rtl".equalsIgnoreCase(direction))
			uiControl.getPixelInformation().setRTL();
	}
	/**
	 * Gets X or Y position of a control for UXP based on its position rendered
	 * using MFB designer
	 * 
	 * @param xywh
	 *            X or Y position of a control as rendered using MFB designer
	 * @return converted UXP position value
	 * @see AbstractControlConverter#getSpanValue(int)
	 */
	private int getXYPositionValue(int xywh) {
		// Integer halving with a floor of 1, e.g. 7 gives 3, while 1, 0 and negative values give
		// 1.
		int value = xywh / 2;
		return (value > 0) ? value : 1;
	}

	/**
	 * Gets span (width or height) of a control for UXP based on its span value
	 * rendered using MFB designer
	 * 
	 * @param xywh
	 *            span (width or height) of a control as rendered using MFB
	 *            designer
	 * @return converted UXP span value
	 * @see AbstractControlConverter#getXYPositionValue(int)
	 */
	private int getSpanValue(int xywh) {
		// Halving rounded up with a floor of 1, e.g. 7 gives 4 and 6 gives 3. Zero and negative
		// values give 1.
		int value = (xywh / 2) + (xywh % 2);
		return (value > 0) ? value : 1;
	}

	/**
	 * Sets visibility & readonly properties of a control
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	private void setFieldVisibility(Hashtable<String, Object> htControl, IUIControl uiControl) {

		// Controls default to visible and editable. "012" takes precedence over "372". For table
		// controls, a true "408" hides the column and overrides "013".
		Boolean isVisible = Boolean.TRUE;
		if (htControl.get("013") != null) {
			isVisible = ((Boolean) htControl.get("013")).booleanValue();
		}

		Boolean isReadonly = Boolean.FALSE;
		if (htControl.get("012") != null) {
			isReadonly = ((Boolean) htControl.get("012")).booleanValue();
		} else if (htControl.get("372") != null) {
			isReadonly = ((Boolean) htControl.get("372")).booleanValue();
		}

		if (uiControl instanceof IUITableControl) {
			if (htControl.get("408") != null) {
				isVisible = Boolean
						.valueOf(!((Boolean)htControl.get("408")).booleanValue()); //if rowselector is true in vector then the column is hidden
			}
		}
		uiControl.setVisible(isVisible);
		uiControl.setDisabled(isReadonly);

	}

	/**
	 * Sets component's validation regex pattern to UI control
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	private void setValidators(HashMap<?, ?> data, Hashtable<String, Object> htControl, IUIControl uiControl) {

		// Validators are built only when "110" is present. A null result from createValidators
		// adds nothing.
		if (htControl.get("110") != null) {
			List<ValidatorHelper> compValidators = WebValidatorUtil.createValidators(htControl);
			if (compValidators != null) {
				WebValidatorUtil.converttoUXPValidators(compValidators, uiControl, data, getConverterData()
						.getRuntimeMFID());
			}
		}
	}

	/**
	 * Sets alignments to UI control to be rendered on the left side or right
	 * side
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	protected void setAlignment(Hashtable<String, Object> htControl, IUIControl uiControl) {
		// Default empty implementation

	}
}
