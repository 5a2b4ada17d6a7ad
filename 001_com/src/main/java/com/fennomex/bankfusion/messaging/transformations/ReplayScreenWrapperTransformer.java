package com.fennomex.bankfusion.messaging.transformations;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFState;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFStepState;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionDBLookup;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.bo.refimpl.IBOEventCodeMessage;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.core.attributes.Attribute;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.fatoms.ExternalInteractionStep;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contains the message transformation and screen processing methods
 * used to rebuild screen step information from a microflow step state.
 */

public class ReplayScreenWrapperTransformer {

	/**
	 * Transforms the descriptor info into step information
	 * 
	 * @param returnData
	 *            containing the descriptor
	 */
	private static void transformDescriptorToStepInformation(Map returnData) {
		// On entry "038" holds the ActivityStep; further down it is replaced by the list of step
		// items.
		ActivityStep activityStep = (ActivityStep) returnData.get("038");
		if (null == activityStep)
			return;
		HashMap tagValues = new HashMap();

		// The step must be an ExternalInteractionStep with at least one message descriptor, and
		// only the first descriptor is used.
		MessageDescriptor messageDescriptor = (MessageDescriptor) ((ExternalInteractionStep) activityStep.getStep())
				.getMessageDescriptors().get(0);

		ArrayList step_ui = (ArrayList) messageDescriptor.getScreenDefinition().get("040");
		// Event code combo descriptions are rewritten before any attribute values are read.
		addDescriptionForEventCodeForCombo(step_ui);

		Hashtable uiMetaData = null;
		Iterator stepIt = step_ui.iterator();
		List staticAttrNames = new ArrayList();
		while (stepIt.hasNext()) {
			// extract attribute level information
			uiMetaData = (Hashtable) stepIt.next();
			// An attribute value is put before in-tags are merged, and addTagValues never
			// overwrites existing keys. Mapped attribute values therefore always win over raw
			// in-tags with the same key.
			addAttribute(uiMetaData, activityStep, tagValues, staticAttrNames, messageDescriptor.getProperty("022"));
			// those tagValues currently in the activityStep
			addTagValues(activityStep, tagValues);
		}
		returnData.put("468", staticAttrNames);

		// This is a fixed eight-slot list: 0 tag values, 1 screen definition, 2 end flag, 3
		// terminate, 4 localised text, 5 false, 6 runtime id plus step name. Slot 7 stays null.
		ArrayList returnItems = new ArrayList(8);
		for (int i = 0; i < 8; i++)
			returnItems.add(null);

		returnItems.set(0, tagValues);

		// True only when the resource ID is exactly "EndFatom".
		returnItems.set(2, "EndFatom".equals(activityStep.getResourceID()) ? Boolean.TRUE : Boolean.FALSE);

		boolean terminate = activityStep.isTerminate();
		returnItems.set(3, terminate);

		returnItems.set(1, messageDescriptor.getScreenDefinition());
		Map localisedText = (Map) messageDescriptor.getProperty("252");
		if (localisedText != null) {
			// Slot 4 stays null when the descriptor has no localised text.
			returnItems.set(4, localisedText);
		}

		returnItems.set(5, Boolean.FALSE);
		// The two parts are joined with no separator, so an id "MF1" and a step "S2" give "MF1S2".
		returnItems.set(6, BankFusionThreadLocal.getRuntimeMFId() + activityStep.getName());

		// Callers receive the item list under "038", not the ActivityStep.
		returnData.put("038", returnItems);

		String zone = BankFusionThreadLocal.getUserZone();
		// With no user zone, or an empty one, the business date-time is read without a zone.
		if (zone == null || zone.equals("")) {
			returnData.put("098", SystemInformationManager.getInstance().getBFBusinessDateTime(BankFusionThreadLocal.getRuntimeMFId()));
		} else {
			returnData.put("098",
					SystemInformationManager.getInstance().getBFBusinessDateTimeForZone(BankFusionThreadLocal.getRuntimeMFId(), zone));
		}
		if (messageDescriptor.getMetaData().get("004") != null) {
			returnData.put("370", messageDescriptor.getMetaData().get("004").toString());
		}
		if (activityStep != null && activityStep.getName() != null) {
			returnData.put("371", activityStep.getName());
		}
	}

	/**
	 * Reads tag values from the In Tags map in the ActivityStep and adds
	 * them to the tagValues map.
	 * 
	 * @param activityStep
	 *            - the activity step
	 * @param tagValues
	 *            - the tag map
	 */
	private static void addTagValues(ActivityStep activityStep, HashMap tagValues) {

		Map inTags = activityStep.getInTags();
		// iterate over tag
		Iterator inTagKeysItr = inTags.keySet().iterator();
		// Do not output to item value if item already exists
		while (inTagKeysItr.hasNext()) {
			String mapKey = inTagKeysItr.next().toString();
			// The short name is the text after the last ':', so "a:b:AMOUNT" becomes "AMOUNT". A
			// key without ':' maps to itself.
			String key = mapKey.substring(mapKey.lastIndexOf(':') + 1, mapKey.length());
			// Existing entries are kept. When several in-tags share a short name, the first one
			// iterated wins.
			if (!tagValues.containsKey(mapKey)) {
				tagValues.put(mapKey, inTags.get(mapKey));
			}
			// also store the value under the item name after the last ':'
			if (!tagValues.containsKey(key)) {
				tagValues.put(key, inTags.get(mapKey));
			}
		}
	}

	/**
	 * Adds the description for event code for combos in the case where the
	 * value is EVENTCODEID
	 * 
	 * @param screenData
	 *            - The screen data containing attributes
	 */
	private static void addDescriptionForEventCodeForCombo(ArrayList screenData) {
		// Each element must be a Map. Its "040" list is only used when it has at least three
		// elements, and the attribute map sits at index 2.
		for (int i = 0; i < screenData.size(); i++) {
			List list = (List) ((Map) screenData.get(i)).get("040");
			if (list != null && list.size() > 2) {
				Map subHash = (Map) list.get(2);

				if (subHash != null) {
					UIDisplayType displayType = (UIDisplayType) subHash.get("047");
					String comboVal = (String) subHash.get("404");
					updateDescriptionForEventCode(subHash, displayType, comboVal);
				}

			}
		}
	}

	/**
	 * Updates the description for event code for combos where the value is
	 * EVENTCODEID
	 * 
	 * @param subHash
	 *            - The attribute hash map
	 * @param displayType
	 *            - UI Display Type
	 * @param comboVal
	 *            - the Combo Value
	 */
	private static void updateDescriptionForEventCode(Map subHash, UIDisplayType displayType, String comboVal) {
		// This applies only to combo boxes whose combo value contains EVENTCODEID. The display
		// type is compared by its string form, ignoring case.
		if (displayType != null && comboVal != null && displayType.toString().equalsIgnoreCase(UIDisplayType.COMBOBOX.toString()) && comboVal.contains("EVENTCODEID")) {
			Attribute attr = (Attribute) subHash.get("UIHelper.attribute");
			if (attr != null) {
				// Property "010" holds the event code on entry and is replaced by the runtime
				// message text. It is left unchanged when no message is found.
				IBOEventCodeMessage message = getDescriptionforEventCode((String) attr.getProperty("010"));
				if (message != null) {
					attr.setProperty("010", message.getF_RUNTIMEMESSAGE());
					subHash.put("UIHelper.attribute", attr);
				}
			}

		}
	}

	/**
	 * Gets the event code description from the event code ID
	 * 
	 * @param eventCode
	 *            - The event code ID.
	 * @return the event code message
	 */
	private static IBOEventCodeMessage getDescriptionforEventCode(String eventCode) {
		// A new lookup is made on every call, so each matching combo attribute costs its own
		// lookup.
		BankFusionDBLookup dblookup = new BankFusionDBLookup();
		return dblookup.getDescriptionForEventCode(eventCode);
	}

	/**
	 * This method is used to :- 1. Add in the attribute to the Map containing
	 * attribute tags and values 2. Add in the associated currency if the
	 * attribute has a currency attribute 3. Convert static date values to
	 * strings
	 */
	private static void addAttribute(Map uiMetaData, ActivityStep activityStep, Map tagValues, List staticAttributesList, Object mapping) {
		String attrID = (String) uiMetaData.get("044");
		if (attrID == null)
			return;

		String mappedAttrID;
		//- get attribute
		Map mapTable = (Map) mapping;
		// Without a mapping table, no attribute is added at all.
		if (null == mapTable || mapTable.isEmpty())
			return;
		else
			mappedAttrID = (String) mapTable.get(attrID);

		// A screen attribute with no mapped step tag gets no entry in tagValues.
		if (mappedAttrID == null)
			return;

		Object attrVal = activityStep.getInTag(mappedAttrID);
		// Static dates on non-label fields are sent as strings, and their IDs are collected for
		// "468". A null value stays null and is not collected.
		if (DataType.STATIC_DATE.equals(uiMetaData.get("009")) && !UIDisplayType.LABEL.equals(uiMetaData.get("047"))) {
			if (attrVal != null) {
				attrVal = attrVal.toString();
				staticAttributesList.add(attrID);
			}
		}
		// The value is stored under the screen attribute ID, not under the mapped tag name.
		tagValues.put(attrID, attrVal);
		// The currency attribute comes from the UI metadata first, falling back to the mapped
		// tag's "117" property. It must also resolve through the same mapping table.
		String currAttrID = (String) uiMetaData.get("117");
		if (null == currAttrID) {
			currAttrID = (String) activityStep.getInTagProperty(mappedAttrID, "117");
		}
		if (currAttrID == null)
			return;

		String mappedCurrAttrID = (String) mapTable.get(currAttrID);
		if (mappedCurrAttrID == null)
			return;

		Object currCode = activityStep.getInTag(mappedCurrAttrID);

		// A null currency code adds no entry.
		if (currCode != null)
			tagValues.put(currAttrID, currCode);

	}

	/**
	 * Rebuilds screen step data from a saved step state: it loads the BFTC screen descriptor,
	 * attaches the state's tag mappings, builds the step and transforms it. The result holds the
	 * item list under "038".
	 */
	public static Map buildReturnDataFromStepState(MFState mfState, BankFusionEnvironment environment) {

		// Retrieve the necessary step information from the stateobject in order
		// to build the step
		// information.
		Map returnData = new HashMap();
		MFStepState stepState = mfState.getMFStepState();

		IRepositoryService repositoryService = (IRepositoryService) ServiceManagerFactory.getInstance().getServiceManager()
				.getServiceForName("RepositoryService");
		MessageDescriptor msgDesc = repositoryService.getBftcMessage(stepState.getScreenName(), environment);

		// This must be set before the transform, which reads the tag mappings from property "022".
		msgDesc.setProperty("022", stepState.getScreenTagMappings());

		ActivityStep activityStep = createActivityStep(stepState, msgDesc, repositoryService, environment);

		returnData.put("038", activityStep);

		transformDescriptorToStepInformation(returnData);

		return returnData;
	}

	private static ActivityStep createActivityStep(MFStepState stepState, MessageDescriptor descriptor, IRepositoryService repositoryService, BankFusionEnvironment environment) {
		ActivityStep activityStep;
		// The resource must resolve to an ExternalInteractionStep, or this cast throws.
		ExternalInteractionStep eisStep = (ExternalInteractionStep) repositoryService.getActivityStep(stepState.getResourceID(), environment);
		List messageDescriptors = new ArrayList();
		messageDescriptors.add(descriptor);
		// The step's descriptors are replaced by the single replay screen descriptor, which the
		// transform reads as element 0.
		eisStep.setMessageDescriptors(messageDescriptors);

		// Build the ActivityStep.
		activityStep = new ActivityStep(stepState.getResourceID(), eisStep, stepState.getStepName());
		// Branching number, tags, tag properties and the terminate flag are copied from the saved
		// state, so the rebuilt step matches it.
		activityStep.setBranchingNo(stepState.getBranchingNo());
		activityStep.setInTags(stepState.getInputTags());
		activityStep.setInTagProps(stepState.getInTagProps());
		activityStep.setOutTags(stepState.getOutputTags());
		activityStep.setOutTagProps(stepState.getOutputTagProps());
		activityStep.setTerminate(stepState.isTerminate());
		return activityStep;
	}
}
