/*
 * Extends a screen definition held in a message descriptor with controls for the user-defined
 * fields (UDFs) of one business object. addUDFControlsToMesgDescriptor first finds that object's
 * panel and optional table control in the step UI list. For every field it then lays out a label,
 * an input control and a blank spacer label, plus an associated control or Search button when
 * needed, appending each control's metadata map to the same list. Default and off-screen tag
 * values go into the shared default-values map. Pick-list and non-searchable user-exit fields are
 * filled by calling a service as the current thread's user. Dependent, custom-validated and
 * searchable user-exit fields then get event mappings that call a business process; refreshUDFData
 * repeats the service calls for controls already built, and applyFormatters formats tag values for
 * one field.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import bf.com.oblatro.bankfusion.attributes.AssociatedFieldInformation;
import bf.com.oblatro.bankfusion.attributes.CustomUDFType;
import bf.com.oblatro.bankfusion.attributes.DataFormatter;
import bf.com.oblatro.bankfusion.attributes.MappingEntry;
import bf.com.oblatro.bankfusion.attributes.ParameterCollection;
import bf.com.oblatro.bankfusion.attributes.PickListCollection;
import bf.com.oblatro.bankfusion.attributes.UDFDataCollection;
import bf.com.oblatro.bankfusion.attributes.UDFDataFormatter;
import bf.com.oblatro.bankfusion.attributes.UDFField;
import bf.com.oblatro.bankfusion.attributes.UDFInformation;
import bf.com.oblatro.bankfusion.attributes.UDFValidatorCollection;
import bf.com.oblatro.bankfusion.attributes.UDFValidatorInformation;
import bf.com.oblatro.bankfusion.attributes.ValidatorCollection;
import bf.com.oblatro.bankfusion.attributes.ValidatorInformation;

import com.oblatro.bankfusion.common.UDFDepServiceInformation;
import com.oblatro.bankfusion.common.eventcode.TechnicalEventSupport;
import com.oblatro.bankfusion.common.runtimeworkbench.util.udf.UserDefinedFieldsUtil;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.ButtonControlWrapper;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.WrapperControl;
import com.oblatro.bankfusion.subsystem.messaging.runtime.util.FormatterUtil;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.core.attributes.AttributeTypeFactory;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every member is static, and the only static state is the attribute-type lookup filled once in
 * the static initializer, so the class keeps no per-call state between layouts.
 */
@SuppressWarnings({"unchecked", "rawtypes" })
public class UDFControlsHelper {
	private static final Log LOG = LogFactory.getLog(UDFControlsHelper.class.getName());
	private static final String HTML_NON_BREAKING_SPACE = "&nbsp;";
	// Height given to every label, separator, field, associated control and Search button built
	// here.
	private static final int DYNAMIC_CONTROL_DEFAULT_HEIGHT = 1;
	// Layout offsets added to the panel-relative coordinates: a field's input sits at label x + 2,
	// its associated control at x + 4, a Search button at x + 5 and its spacer label at x + 50.
	private static final int PIXEL_GAP_BETWEEN_LABEL_AND_CONTROL = 2;
	private static final int PIXEL_GAP_BETWEEN_LABEL_AND_ASSOCIATED_CONTROL = 4;
	private static final int PIXEL_GAP_BETWEEN_USEREXIT_AND_BUTTON = 1;
	private static final int PIXEL_GAP_BETWEEN_LABEL_AND_DUMMY_SPACE_CONTROL = 50;
	// A field placed beside the previous one moves right by the spacer offset plus this gap, 50 +
	// 5 = 55 units.
	private static final int HORIZONTAL_PIXEL_GAP_BETWEEN_CONTROLS = 5;
	private static final int VERTICAL_PIXEL_GAP_BETWEEN_CONTROLS = 3;
	// Metadata key holding a control's panel id; a control that has it and matches the business
	// object is taken as the UDF panel.
	private static final String PANELID = "Id";
	// Key prefixes for the mapping tables: input mappings start with START_STEP_UNIQUEKEY and
	// output mappings with END_STEP_UNIQUEKEY, followed by a tag or control name.
	private static final String START_STEP_UNIQUEKEY = "0:019:";
	private static final String END_STEP_UNIQUEKEY = "1:020: :";
	// Action name and class written into every event mapping by addEventsToUDFControls.
	private static final String CALL_BUSINESS_PROCESS = "Call Business Process";
	// Starting group name, so fields in the 'Default' group that come before any other group get
	// no separator.
	private static final String DEFAULT_GROUP = "Default";
	private static final String CALL_BUSINESS_PROCESS_CLASSNAME = "com.fennomex.bankfusion.bftc.events.actions.CallBusinessProcessAction";

	// Maps a UDF base data type name to the attribute type passed to setType; a base type not
	// listed here yields a null type.
	private static Map<String, String> attributeTypes = new HashMap<String, String>();
	static {
		attributeTypes.put("Integer", AttributeTypeFactory.ATTR_NUMBER);
		attributeTypes.put("String", AttributeTypeFactory.ATTR_STRING);
		attributeTypes.put("Boolean", AttributeTypeFactory.ATTR_BOOLEAN);
		attributeTypes.put("Date", AttributeTypeFactory.ATTR_DATE);
		attributeTypes.put("Time", AttributeTypeFactory.ATTR_TIME);
		attributeTypes.put("Long", AttributeTypeFactory.ATTR_LONG);
		attributeTypes.put("Currency", AttributeTypeFactory.ATTR_CURRENCY);
		attributeTypes.put("BigDecimal", "BIGDECIMAL");
	}

	// Returns true only when the panel was found and at least one control was given UDF type 1
	// (pick list) or 2 (non-searchable user exit), whose values come from a service call; returns
	// false when no panel for boName exists. Mutates the descriptor's step UI list and
	// default-values map in place.
	@SuppressWarnings("unused")
	public static boolean addUDFControlsToMesgDescriptor(UDFDataCollection udfData, MessageDescriptor messageDescriptor, String boName,
			Map tagValues) {

		// Layout cursor; panelX keeps the panel's left edge so every new row can return to it.
		int xPos = 0;
		int yPos = 0;
		int panelX = 0;
		int udfFieldCount = udfData.getUDFDataGroup().length;
		String panelName = null;
		HashMap addRowMap = null;
		boolean panelFound = false;
		boolean gridFound = false;
		boolean isClassControlCreated = false;
		boolean isSearchableUserExitPresent = false;
		Hashtable gridControl = null;
		List<DataType> updatedColumnDatatypeList = null;
		List<String> updatedColumnAttributeList = null;
		// Custom-validated control name to its validator collection, used after the loop to attach
		// validation events.
		Map<String, UDFValidatorCollection> customValidationControls = new HashMap<String, UDFValidatorCollection>();

		// Property '212' holds the screen definition: its '040' entry is the list every new
		// control is appended to, and its '285' entry is the default-values map that receives
		// off-screen tag values.
		Hashtable screenDefn = (Hashtable) messageDescriptor.getProperty("212");
		List<Hashtable> stepUI = (List<Hashtable>) screenDefn.get("040");
		Map defaultValues = (HashMap) screenDefn.get("285");
		ArrayList<ValidatorHelper> panelValidators = new ArrayList<ValidatorHelper>();
		// Fields per row; two unless the panel's '523' entry overrides it.
		int count = 2;
		boolean cacheRefreshRequired = false;

		// The loop stops as soon as both a panel and a table for boName are found, so a later
		// matching panel or table is ignored.
		for (Hashtable control : stepUI) {
			if (control.get("512") != null && control.get("512").equals(boName)) {

				// New controls start one unit inside the panel's '141'/'142' origin; for example
				// an origin of (10, 20) puts the first label at (11, 21).
				if (control.get(PANELID) != null) {
					xPos = (Integer) control.get("141") + 1;
					panelX = xPos;
					yPos = (Integer) control.get("142") + 1;
					panelName = (String) control.get(PANELID);
					panelFound = true;
					count = getColumnCount(count, control);
					panelValidators = getPanelValidators(panelValidators, control);
				}

				// The table control is kept so UDF columns can be appended to its '221' names and
				// '223' data types, and its '492' add-row map extended.
				if (control.get("047").equals(UIDisplayType.TABLE)) {
					gridFound = true;
					gridControl = control;
					addRowMap = (HashMap) control.get("492");
					String[] columnAttributes = (String[]) (String[]) control.get("221");
					DataType[] columnDataTypes = (DataType[]) (DataType[]) control.get("223");

					// Each field can add up to two columns, itself and an associated field, so the
					// lists are sized for twice the field count beyond the existing columns.
					int initialCapacity = columnDataTypes.length + 2 * udfFieldCount;
					updatedColumnAttributeList = new ArrayList<String>(initialCapacity);
					Collections.addAll(updatedColumnAttributeList, columnAttributes);

					updatedColumnDatatypeList = new ArrayList<DataType>(initialCapacity);
					Collections.addAll(updatedColumnDatatypeList, columnDataTypes);

				}
			}

			if (panelFound && gridFound) {
				break;
			}

		}
		// Without a panel nothing is added and false is returned; a table alone is not enough.
		if (panelFound) {

			String groupName = DEFAULT_GROUP;
			int counter = 0;
			HashMap<String, ArrayList<UDFDepServiceInformation>> depUDFMap = new HashMap<String, ArrayList<UDFDepServiceInformation>>();
			UDFInformation udfInfo = null;
			CustomUDFType customType = null;

			for (int fieldCount = 0; fieldCount < udfFieldCount; fieldCount++) {

				udfInfo = udfData.getUDFDataGroup()[fieldCount];
				boolean isCustomValidatorsPresent = false;
				// A change of group starts a new row with a separator: y advances one gap before
				// the separator and one after it, and counter resets so the next field opens its
				// row at panelX.
				if (groupName.equals(udfInfo.getGROUP()) == false) {
					groupName = udfInfo.getGROUP();
					xPos = panelX;
					yPos = yPos + VERTICAL_PIXEL_GAP_BETWEEN_CONTROLS;
					WrapperControl groupSeparator = UDFControlsHelper.createUDFGroupSeparator(groupName, xPos, yPos, panelName);
					stepUI.add(groupSeparator.getMetadata());
					xPos = panelX;
					yPos = yPos + VERTICAL_PIXEL_GAP_BETWEEN_CONTROLS;
					counter = 0;
				}

				// Row wrapping inside a group: every count-th field starts a new row at panelX, 3
				// units lower, and the others move 55 units right. With count 2, fields 0, 1 and 2
				// land at x, x + 55 and then x on the next row.
				if (counter != 0) {
					if (counter % count == 0) {
						xPos = panelX;
						yPos = yPos + VERTICAL_PIXEL_GAP_BETWEEN_CONTROLS;
					} else {
						xPos = xPos + PIXEL_GAP_BETWEEN_LABEL_AND_DUMMY_SPACE_CONTROL + HORIZONTAL_PIXEL_GAP_BETWEEN_CONTROLS;
					}
				}

				// Custom validators count only when the collection has at least one entry;
				// valInfo[0] is read below under the same condition.
				if (udfInfo.getCUSTOMVALIDATORS() != null
						&& ((UDFValidatorCollection) udfInfo.getCUSTOMVALIDATORS()).getUDFValidatorGroupCount() > 0) {
					isCustomValidatorsPresent = true;
				}
				// The service payload is built at most once, from the first field that needs a
				// service call or custom validation, and reused for later fields. Earlier fields
				// pass null, which callUDFService replaces with an empty payload.
				if (customType == null) {
					if (("UserExit".equals(udfInfo.getUDFFIELDDETAILS().getDISPLAYTYPE()) && !udfInfo.getUDFFIELDDETAILS().getISSEARCHABLE())
							|| ("PickList".equals(udfInfo.getUDFFIELDDETAILS().getDISPLAYTYPE())) || isCustomValidatorsPresent) {
						customType = UDFControlsHelper.populateCustomUDFType(tagValues, defaultValues);
					}

				}
				// Each field occupies a label at xPos, the input at xPos + 2, an associated
				// control or Search button at xPos + 4 or + 5, and a spacer label at xPos + 50.
				UDFControlsHelper.createUDFLabelControl(udfInfo, stepUI, xPos, yPos, panelName);
				WrapperControl control = UDFControlsHelper.createUDFControl(udfInfo, stepUI, xPos + PIXEL_GAP_BETWEEN_LABEL_AND_CONTROL, yPos,
						panelName, defaultValues, customType);
				// createUDFControl sets types 1 and 2 only for pick-list and non-searchable
				// user-exit fields; either one makes this method return true.
				final Integer udfType = control.getUdfType();
				if (udfType != null && (udfType.intValue() == 1 || udfType.intValue() == 2)) {
					cacheRefreshRequired = true;
				}

				// Searchable user exits are retyped as 3 and get a Search button; their events are
				// attached after the loop.
				if (udfInfo.getUDFFIELDDETAILS().getDISPLAYTYPE().equalsIgnoreCase("UserExit")
						&& udfInfo.getUDFFIELDDETAILS().isISSEARCHABLE()) {
					control.setUdfType(3);
					isSearchableUserExitPresent = true;
					UDFControlsHelper
							.createUserExitButtonControl(xPos + PIXEL_GAP_BETWEEN_LABEL_AND_ASSOCIATED_CONTROL, yPos, panelName, stepUI,
									defaultValues, udfInfo);
				}

				// Type 4 is set after type 3, so a searchable user exit that also has custom
				// validators ends up as type 4.
				if (isCustomValidatorsPresent) {
					control.setUdfType(4);
					UDFControlsHelper.createCustomValidatorControl(customValidationControls, defaultValues, udfInfo, control);
				}

				// The 'Java' off-screen tag is written by the first field whose validator or field
				// implementation type is Java; once the flag is true the check is skipped.
				if (!isClassControlCreated) {
					if (isCustomValidatorsPresent) {
						UDFValidatorInformation[] valInfo = ((UDFValidatorCollection) udfInfo.getCUSTOMVALIDATORS()).getUDFValidatorGroup();
						isClassControlCreated = UDFControlsHelper.createJavaTextControl(defaultValues, valInfo[0].getIMPLTYPE());
					} else {
						isClassControlCreated = UDFControlsHelper
								.createJavaTextControl(defaultValues, udfInfo.getUDFFIELDDETAILS().getIMPLTYPE());
					}
				}

				// A null field info produces a blank spacer label whose text is a non-breaking
				// space.
				UDFControlsHelper.createUDFLabelControl(null, stepUI, xPos + PIXEL_GAP_BETWEEN_LABEL_AND_DUMMY_SPACE_CONTROL, yPos, panelName);

				// Runs even without a table; updateUDFRowInfo records nothing when there is no
				// add-row map.
				UDFControlsHelper.populateGridDetailsForRow(udfInfo, boName, updatedColumnDatatypeList, updatedColumnAttributeList, addRowMap);

				UDFControlsHelper.populateValidators(udfInfo, control, panelValidators);

				// Must follow createUDFControl and any user-exit service call, because the value
				// already set under '010' takes precedence over the configured default.
				UDFControlsHelper.populateTagValues(udfInfo, defaultValues, control);
				LOG.debug("UDF control added : " + udfInfo.getUDFNAME() + "for BO :" + boName);
				counter++;

				// Only fields that name both a dependent-on service id and a parent field are
				// registered as dependants of that parent.
				if (udfInfo.getUDFFIELDDETAILS().getDEPENDENTONSERVICEID() != null
						&& !udfInfo.getUDFFIELDDETAILS().getDEPENDENTONSERVICEID().isEmpty()
						&& udfInfo.getUDFFIELDDETAILS().getDEPENDENTON() != null
						&& !udfInfo.getUDFFIELDDETAILS().getDEPENDENTON().isEmpty()) {
					createUDFDependentInfo(isClassControlCreated, defaultValues, depUDFMap, udfInfo, control);
				}

			}

			// Writes the grown column arrays back into the table control; this is skipped when no
			// table was found.
			updateGridMetadata(gridControl, updatedColumnDatatypeList, updatedColumnAttributeList);

			// Event wiring rescans the whole step UI, so it runs only when some field needs an
			// event.
			if ((depUDFMap != null && !depUDFMap.isEmpty()) || !customValidationControls.isEmpty() || isSearchableUserExitPresent) {

				UDFControlsHelper.addEventsAndMappingForUDFControl(messageDescriptor, customValidationControls, depUDFMap, defaultValues);
			}
			return cacheRefreshRequired;
		}
		return false;
	}

	// Builds the service payload from a copy of the current tag values, topped up with any default
	// whose key is missing or null there, then converted to a CustomUDFType; the copy leaves the
	// caller's tagValues unchanged.
	private static CustomUDFType populateCustomUDFType(Map tagValues, Map defaultValues) {
		CustomUDFType customType = new CustomUDFType();
		Map initialTagValuesPayload = new HashMap(tagValues);
		UDFControlsHelper.updateDefaultValues(defaultValues, initialTagValuesPayload);
		UserDefinedFieldsUtil.convertParamsToCustomUDFType(initialTagValuesPayload, customType);
		return customType;
	}

	// Records this field as a dependant under the parent's control name 'UDF_' + DEPENDENTON + '_'
	// + upper-cased BO; for example field 'city' on BO 'addr' depending on 'country' is filed
	// under 'UDF_country_ADDR' with dependant name 'city_ADDR'.
	private static void createUDFDependentInfo(boolean isClassControlCreated, Map defaultValues,
			HashMap<String, ArrayList<UDFDepServiceInformation>> depUDFMap, UDFInformation udfInfo, WrapperControl control) {
		String depServiceImplType = udfInfo.getUDFFIELDDETAILS().getDEPSERVICEIMPLTYPE();
		UDFDepServiceInformation depServiceInfo = new UDFDepServiceInformation();
		depServiceInfo.setDependentUDF(udfInfo.getUDFNAME() + "_" + udfInfo.getASSOCIATEDBO().toUpperCase());
		depServiceInfo.setImplType(depServiceImplType);
		// Writes the 'Java' tag when the dependent service is Java and the caller had not yet
		// written it.
		if (!isClassControlCreated) {
			isClassControlCreated = createJavaTextControl(defaultValues, udfInfo.getUDFFIELDDETAILS().getDEPSERVICEIMPLTYPE());
		}
		// The 'depServTag' off-screen tag holds its own name; attachDepUDFEvent maps it as an
		// input of the dependent-UDF event.
		populateTagValuesForOffScreenTags(defaultValues, "depServTag", "depServTag");
		depServiceInfo.setArtefactName(udfInfo.getUDFFIELDDETAILS().getDEPSERVICEARTEFACTNAME());
		depServiceInfo.setServiceName(udfInfo.getUDFFIELDDETAILS().getDEPENDENTONSERVICENAME());
		// Reads the display type that createUDFControl just gave the control, so this must run
		// after it; the type later decides which output mapping is built.
		depServiceInfo.setTargetDisplayType((UIDisplayType) control.getMetadata().get("047"));

		updateDepUDFMap("UDF_" + udfInfo.getUDFFIELDDETAILS().getDEPENDENTON() + "_" + udfInfo.getASSOCIATEDBO().toUpperCase(),
				depServiceInfo, depUDFMap);
	}

	// Appends to the parent's list, creating it on first use, so several dependants of one parent
	// share one list in field order.
	private static void updateDepUDFMap(String parentUDFName, UDFDepServiceInformation depServiceInfo,
			HashMap<String, ArrayList<UDFDepServiceInformation>> depUDFMap) {
		ArrayList<UDFDepServiceInformation> depServiceInformationList = null;
		if (depUDFMap.containsKey(parentUDFName)) {
			depServiceInformationList = depUDFMap.get(parentUDFName);
			depServiceInformationList.add(depServiceInfo);
			depUDFMap.put(parentUDFName, depServiceInformationList);
		} else {
			depServiceInformationList = new ArrayList<UDFDepServiceInformation>();
			depServiceInformationList.add(depServiceInfo);
			depUDFMap.put(parentUDFName, depServiceInformationList);
		}
	}

	// Returns the panel's own '110' validator list when present, otherwise the list passed in.
	private static ArrayList<ValidatorHelper> getPanelValidators(ArrayList<ValidatorHelper> panelValidators, Hashtable control) {

		if (control.get("110") != null) {
			panelValidators = (ArrayList<ValidatorHelper>) control.get("110");
		}
		return panelValidators;
	}

	// Column count is parsed from the '523' value's toString, so an Integer or a numeric String
	// works; a non-numeric value throws NumberFormatException.
	private static int getColumnCount(int count, Hashtable control) {
		if (control.get("523") != null) {
			count = Integer.parseInt(control.get("523").toString());
		}
		return count;
	}

	// Converts the lists back to arrays and replaces the table's '223' and '221' entries; all
	// three arguments must be non-null or nothing changes.
	private static void updateGridMetadata(Hashtable gridControl, List<DataType> updatedColumnDatatypeList, List<String> updatedColumnAttributeList) {
		if (gridControl != null && updatedColumnAttributeList != null && updatedColumnDatatypeList != null) {
			DataType[] updatedColumnDatatypes = updatedColumnDatatypeList.toArray(new DataType[updatedColumnDatatypeList.size()]);
			String[] updatedColumnAttributes = updatedColumnAttributeList.toArray(new String[updatedColumnAttributeList.size()]);
			gridControl.put("223", updatedColumnDatatypes);
			gridControl.put("221", updatedColumnAttributes);
		}
	}

	// Returns true and writes the 'Java' off-screen tag only when the type equals 'Java' ignoring
	// case; null or any other type returns false with no change.
	private static boolean createJavaTextControl(Map defaultValues, String implType) {
		boolean isClassControlCreated = false;

		if (implType != null && implType.equalsIgnoreCase("Java")) {
			populateTagValuesForOffScreenTags(defaultValues, "Java", "Java");
			return true;
		}
		return isClassControlCreated;
	}

	// Only the first validator sets the control's implementation type, but the whole collection is
	// stored under the control name for createValidatorsMapping; the associated control name
	// equals the control's own name.
	private static void createCustomValidatorControl(Map<String, UDFValidatorCollection> customValidationControls, Map defaultValues,
			UDFInformation udfInfo, WrapperControl control) {
		UDFValidatorInformation valInfo = ((UDFValidatorCollection) udfInfo.getCUSTOMVALIDATORS()).getUDFValidatorGroup()[0];
		control.setImplType(valInfo.getIMPLTYPE());
		customValidationControls.put(udfInfo.getUDFNAME() + "_" + udfInfo.getASSOCIATEDBO().toUpperCase(),
				(UDFValidatorCollection) udfInfo.getCUSTOMVALIDATORS());
		control.setAssociatedControlName(udfInfo.getUDFNAME() + "_" + udfInfo.getASSOCIATEDBO().toUpperCase());
		populateTagValuesForOffScreenTags(defaultValues, "CustomValidator", "CustomValidator");
	}

	// Writes the 'UserExit' off-screen tag, then appends a Search button one unit to the right of
	// the given position.
	private static void createUserExitButtonControl(int xPos, int yPos, String panelName, List<Hashtable> stepUI, Map defaultValues,
			UDFInformation udfInfo) {
		populateTagValuesForOffScreenTags(defaultValues, "UserExit", "UserExit");
		ButtonControlWrapper buttonControl = UDFControlsHelper.createUDFButtonControl(xPos + PIXEL_GAP_BETWEEN_USEREXIT_AND_BUTTON, yPos,
				panelName, udfInfo);
		stepUI.add(buttonControl.getMetadata());
	}

	// Stores the field's initial value under its control name. A value already on the control
	// under '010', such as a user-exit result, wins over the configured default. Non-empty Date
	// and Time values are parsed with java.sql Date.valueOf (yyyy-mm-dd) and Time.valueOf
	// (hh:mm:ss), which throw IllegalArgumentException on any other format.
	private static void populateTagValues(UDFInformation udfInfo, Map defaultValues, WrapperControl control) {
		UDFField fieldInfo = udfInfo.getUDFFIELDDETAILS();
		Object defaultVal = null;
		String value = null;
		if (control.getMetadata().get("010") != null) {
			value = control.getMetadata().get("010").toString();
		} else {
			value = fieldInfo.getDEFAULTVALUE();
		}

		if (!"".equals(value) && fieldInfo.getDATATYPE().getBASEDATATYPE().equalsIgnoreCase("Date")) {
			defaultVal = Date.valueOf(value);
		} else if (!"".equals(value) && fieldInfo.getDATATYPE().getBASEDATATYPE().equalsIgnoreCase("Time")) {
			defaultVal = Time.valueOf(value);
		} else {
			defaultVal = value;
		}
		defaultValues.put(udfInfo.getUDFNAME() + "_" + udfInfo.getASSOCIATEDBO().toUpperCase(), defaultVal);
	}

	// Builds the control's client validator list under '110', starting from any list already
	// there, such as the IN validator added for a filled pick list. When the panel has a
	// ReadOnlyValidator, its first one is added to the field's list and the field's own
	// ReadOnlyValidator is skipped.
	@SuppressWarnings({"unchecked" })
	private static void populateValidators(UDFInformation udfInfo, WrapperControl control, ArrayList<ValidatorHelper> panelValidators) {
		List clientValidators = null;
		boolean readOnlySet = false;
		Object clientValidatorsObj = control.getMetadata().get("110");
		if (clientValidatorsObj instanceof ArrayList) {
			clientValidators = (ArrayList) clientValidatorsObj;
		} else {
			clientValidators = new ArrayList();
		}
		// toString on the list is only a pre-check; the loop then matches the '300' name exactly.
		if (panelValidators != null && panelValidators.toString().contains("ReadOnlyValidator")) {
			for (ValidatorHelper valHelpr : panelValidators) {
				if (valHelpr.getMetaData().get("300").equals("ReadOnlyValidator")) {
					clientValidators.add(valHelpr);
					break;
				}
			}
			readOnlySet = true;
		}

		ValidatorCollection validatorColl = (ValidatorCollection) udfInfo.getVALIDATORS();
		if (validatorColl != null) {
			ValidatorInformation[] validators = validatorColl.getValidatorGroup();
			if (validators != null) {
				for (ValidatorInformation validator : validators) {
					ParameterCollection paramColl = (ParameterCollection) validator.getPARAMETERS();

					String validatorClassName = validator.getCLASSNAME();
					// Matching uses the simple class name: 'a.b.LengthValidator' gives
					// 'LengthValidator', and a name without a dot is used whole because
					// lastIndexOf returns -1. Names other than the four handled are ignored.
					String validatorName = validatorClassName.substring(validatorClassName.lastIndexOf(".") + 1);
					if (validatorName.equals("LengthValidator")) {
						clientValidators.add(ValidationHelper.getLengthValidator(paramColl));
					} else if (validatorName.equals("MandatoryEntryValidator")) {

						clientValidators.add(ValidationHelper.getMandatoryValidator(paramColl));

					} else if (validatorName.equals("ReadOnlyValidator") && !readOnlySet) {
						clientValidators.add(ValidationHelper.getReadOnlyValidator(paramColl));
					} else if (validatorName.equals("RangeValidator")) {
						clientValidators.add(ValidationHelper.getRangeValidator(paramColl));
					}
				}
				// The list is written back when the field has a validator array or a panel
				// read-only validator was added; otherwise '110' stays as it was.
				control.getMetadata().put("110", clientValidators);
			}
		}
		if (readOnlySet) {
			control.getMetadata().put("110", clientValidators);
		}

	}

	// The field and its associated field, when it has a non-empty name, each become a table
	// column, in that order.
	private static void populateGridDetailsForRow(UDFInformation udfInfo, String boName, List<DataType> updatedColumnDatatypeList,
			List<String> updatedColumnAttributeList, HashMap addRowMap) {

		String udfName = udfInfo.getUDFNAME();
		UDFField fieldInfo = udfInfo.getUDFFIELDDETAILS();

		UDFControlsHelper.updateUDFRowInfo(boName, udfName, updatedColumnDatatypeList, updatedColumnAttributeList, addRowMap, fieldInfo);

		AssociatedFieldInformation associatedField = udfInfo.getASSOCIATEDFIELD();

		if (associatedField != null) {
			String associatedFieldName = associatedField.getASSOCIATEDFIELDNAME();
			if (associatedField != null && !"".equals(associatedFieldName)) {
				UDFField associatedFieldInfo = associatedField.getASSOCIATEDFIELDDETAILS();
				UDFControlsHelper.updateUDFRowInfo(boName, associatedFieldName, updatedColumnDatatypeList, updatedColumnAttributeList,
						addRowMap, associatedFieldInfo);

			}
		}
	}

	// Each field becomes a column named udfName + '#' + upper-cased BO, plus an add-row entry
	// mapping that column to [udfName + '_' + BO, DATATYPE]. For example 'amt' of type Currency on
	// 'loan' gives 'amt#LOAN' mapped to ['amt_LOAN', 'CURRENCY']. Without an add-row map nothing
	// is recorded, not even the column.
	private static void updateUDFRowInfo(String boName, String udfName, List<DataType> updatedColumnDatatypeList,
			List<String> updatedColumnAttributeList, HashMap addRowMap, UDFField fieldInfo) {
		if (addRowMap != null) {
			String columnName = udfName + "#" + boName.toUpperCase();
			String datatypeName = fieldInfo.getDATATYPE().getBASEDATATYPE();
			DataType datatype = DataType.parseString(datatypeName);

			String addRowValue = udfName + "_" + boName.toUpperCase();

			List<String> controlAddrow = new ArrayList<String>();
			controlAddrow.add(addRowValue);
			controlAddrow.add(datatypeName.toUpperCase());
			addRowMap.put(columnName, controlAddrow);

			if (updatedColumnAttributeList != null && updatedColumnDatatypeList != null) {
				updatedColumnAttributeList.add(columnName);
				updatedColumnDatatypeList.add(datatype);
			}
		}
	}

	// A null udfInfo gives an unnamed spacer label; otherwise the label is named after the bare
	// UDF name, without the BO suffix, and shows the configured label text. Width is fixed at 100.
	private static void createUDFLabelControl(UDFInformation udfInfo, List<Hashtable> stepUI, int xPos, int yPos, String panelName) {
		WrapperControl labelControl = new WrapperControl();
		if (udfInfo == null) {
			labelControl.setText(HTML_NON_BREAKING_SPACE);
		} else {
			UDFField fieldInfo = udfInfo.getUDFFIELDDETAILS();
			labelControl.setName(udfInfo.getUDFNAME());
			labelControl.setDataType(DataType.parseString(fieldInfo.getDATATYPE().getBASEDATATYPE()));
			labelControl.setText(fieldInfo.getLABELNAME());
		}
		labelControl.setDisplayType(UIDisplayType.LABEL);
		labelControl.setContainingPanel(panelName);
		labelControl.setxPos(xPos);
		labelControl.setyPos(yPos);
		labelControl.setHeight(DYNAMIC_CONTROL_DEFAULT_HEIGHT);
		labelControl.setWidth(100);
		stepUI.add(labelControl.getMetadata());
	}

	// Builds a separator named and titled by the group; the caller appends its metadata to the
	// step UI.
	@SuppressWarnings("unchecked")
	private static WrapperControl createUDFGroupSeparator(String groupName, int xPos, int yPos, String panelName) {
		WrapperControl control = new WrapperControl();

		control.setName(groupName);
		control.setDisplayType(UIDisplayType.SEPARATOR);
		control.setText(groupName);
		control.setContainingPanel(panelName);
		control.setxPos(xPos);
		control.setyPos(yPos);
		control.setHeight(DYNAMIC_CONTROL_DEFAULT_HEIGHT);
		control.setWidth(200);

		return control;
	}

	// Picks the input control from the base data type and display type. Boolean gives a checkbox
	// whose default 'Y' (any case) becomes 'true' and anything else 'false'. A non-Currency pick
	// list gives a type 1 combobox filled by a service. Everything else gives a masked text field,
	// or a value label when a ReadOnly validator exists, and a non-searchable user exit (type 2)
	// gets its value from a service.
	private static WrapperControl createUDFControl(UDFInformation udfInfo, List<Hashtable> stepUI, int xPos, int yPos, String panelName,
			Map defaultValues, CustomUDFType customUDFType) {
		UDFField fieldInfo = udfInfo.getUDFFIELDDETAILS();
		WrapperControl control = new WrapperControl();

		String boName = udfInfo.getASSOCIATEDBO();
		// Control names append the upper-cased business object to the UDF name, for example 'ref'
		// on 'Deal' gives 'ref_DEAL'; populateTagValues, createCustomValidatorControl and
		// refreshUDFData rebuild the same form to find the control.
		String udfName = udfInfo.getUDFNAME() + "_" + boName.toUpperCase();

		control.setName(udfName);
		String baseDataType = fieldInfo.getDATATYPE().getBASEDATATYPE();
		control.setDataType(DataType.parseString(baseDataType));
		control.setDefaultValue(fieldInfo.getDEFAULTVALUE());
		WrapperControl associatedControl = null;
		Object returnValue = null;
		boolean readyOnlyValidatorPresent = UDFControlsHelper.checkIfUDFContainsReadOnlyValidator(udfInfo);
		if ("Boolean".equals(baseDataType)) {
			control.setDisplayType(UIDisplayType.CHECKBOX);
			control.setWidth(50);
			if (fieldInfo.getDEFAULTVALUE().equalsIgnoreCase("Y")) {
				control.setDefaultValue("true");
			} else {
				control.setDefaultValue("false");
			}
		} else if (("PickList".equals(fieldInfo.getDISPLAYTYPE())) && !baseDataType.equals("Currency")) {

			control.setUdfType(1);
			// Keys '403' and '404' get fixed tag names, and '409' names the off-screen tag where
			// setReturnValueToUDFControl stores the pick-list vector.
			control.getMetadata().put("403", "userTag_description");
			control.getMetadata().put("404", "userTag_id");
			control.getMetadata().put("409", "pickListResult_" + udfName);
			control.setDisplayType(UIDisplayType.COMBOBOX);

			if (udfInfo.getCONTROLSIZE() != null) {
				control.setWidth(udfInfo.getCONTROLSIZE());
			} else {
				control.setWidth(100);
			}
			returnValue = null;
			String implType = fieldInfo.getIMPLTYPE();
			// Only Java or Microflow pick lists call a service, and only when a service name is
			// set; a missing name raises a technical error event with the UDF name, and the
			// combobox gets no values from a service.
			if (implType != null && (("Java".equals(implType) || "Microflow".equals(implType)))) {
				if (fieldInfo.getUDFSERVICENAME() != null && !fieldInfo.getUDFSERVICENAME().isEmpty()) {
					returnValue = UDFControlsHelper.callUDFService(fieldInfo.getARTEFACTNAME(), fieldInfo.getIMPLTYPE(), udfName, customUDFType);
				} else {
					TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11500173,
							new Object[] { udfInfo.getUDFNAME() }, LOG);
				}
			}
			if (returnValue != null) {
				setReturnValueToUDFControl(returnValue, control, fieldInfo.getDISPLAYTYPE(), defaultValues);
			}

		} else {
			if (readyOnlyValidatorPresent) {
				control.setDisplayType(UIDisplayType.VALUE_LABEL);
			} else {
				control.setDisplayType(UIDisplayType.MASKED_TEXTFIELD);
			}
			if (udfInfo.getCONTROLSIZE() != null) {
				control.setWidth(udfInfo.getCONTROLSIZE());
			} else {
				control.setWidth(100);
			}

			// Non-searchable user exits fetch their value while the layout is built whenever an
			// implementation type is set; searchable ones wait for the Search button.
			if ("UserExit".equals(fieldInfo.getDISPLAYTYPE()) && !fieldInfo.isISSEARCHABLE()) {

				control.setUdfType(2);
				returnValue = null;

				if (fieldInfo.getIMPLTYPE() != null) {
					returnValue = UDFControlsHelper.callUDFService(fieldInfo.getARTEFACTNAME(), fieldInfo.getIMPLTYPE(), udfName, customUDFType);
				}

				if (returnValue != null) {
					setReturnValueToUDFControl(returnValue, control, fieldInfo.getDISPLAYTYPE(), defaultValues);
				}
			}

		}

		// Position, panel and attribute type are applied after the type-specific setup, and the
		// input control is added to the step UI before its associated control.
		UDFControlsHelper.setControlAttributes(xPos, yPos, panelName, fieldInfo.getDATATYPE().getBASEDATATYPE(), control);

		stepUI.add(control.getMetadata());

		if (udfInfo.getASSOCIATEDFIELD() != null && !"".equals(udfInfo.getASSOCIATEDFIELD().getASSOCIATEDFIELDNAME())) {
			associatedControl = UDFControlsHelper.createAssociatedUDFControl(udfInfo.getASSOCIATEDFIELD(), boName, baseDataType, xPos
					+ PIXEL_GAP_BETWEEN_LABEL_AND_ASSOCIATED_CONTROL, yPos, panelName, control, defaultValues, customUDFType);

			stepUI.add(associatedControl.getMetadata());
		}
		return control;
	}

	// Matches the validator name 'ReadOnly' ignoring case; populateValidators instead matches
	// simple class names.
	private static boolean checkIfUDFContainsReadOnlyValidator(UDFInformation udfInfo) {
		boolean readyOnlyValidatorPresent = false;
		if (udfInfo.getVALIDATORS() != null && ((ValidatorCollection) udfInfo.getVALIDATORS()).getValidatorGroup().length > 0) {
			for (ValidatorInformation validatorInfo : ((ValidatorCollection) udfInfo.getVALIDATORS()).getValidatorGroup()) {
				if ("ReadOnly".equalsIgnoreCase(validatorInfo.getVALIDATORNAME())) {
					return true;
				}
			}
		}
		return readyOnlyValidatorPresent;
	}

	// Only a Currency parent turns the associated field into a combobox loaded from its service,
	// with the parent's name passed as the associated control name and the parent pointing back to
	// it through '117'. For other types the control gets only its name, data type and position. A
	// null artefact name raises a technical error event.
	@SuppressWarnings("unchecked")
	private static WrapperControl createAssociatedUDFControl(AssociatedFieldInformation assocFieldInfo, String boName, String baseDataType,
			int xPos, int yPos, String panelName, WrapperControl parentControl, Map defaultValues, CustomUDFType customUDFType) {
		WrapperControl assocFieldControl = new WrapperControl();
		UDFField assocField = assocFieldInfo.getASSOCIATEDFIELDDETAILS();
		String name = assocFieldInfo.getASSOCIATEDFIELDNAME() + "_" + boName.toUpperCase();
		assocFieldControl.setName(name);
		assocFieldControl.setDataType(DataType.parseString(assocField.getDATATYPE().getBASEDATATYPE()));

		if ("Currency".equalsIgnoreCase(baseDataType)) {
			assocFieldControl.setDisplayType(UIDisplayType.COMBOBOX);
			assocFieldControl.setWidth(100);

			Object returnValue = null;
			String serviceName = assocField.getARTEFACTNAME();
			if (serviceName == null) {
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11500171, null,
						LOG);
			}
			returnValue = UDFControlsHelper.callUDFService(serviceName, assocField.getIMPLTYPE(), parentControl.getMetadata()
					.get("044").toString(), customUDFType);
			if (returnValue != null) {
				setReturnValueToUDFControl(returnValue, assocFieldControl, "PickList", defaultValues);
			}

			parentControl.getMetadata().put("117", name);

		}
		UDFControlsHelper.setControlAttributes(xPos, yPos, panelName, assocField.getDATATYPE().getBASEDATATYPE(), assocFieldControl);
		return assocFieldControl;
	}

	// The attribute type comes from attributeTypes, so an unmapped base type gets null.
	private static void setControlAttributes(int xPos, int yPos, String panelName, String dataType, WrapperControl control) {
		control.setType(attributeTypes.get(dataType));
		control.setContainingPanel(panelName);
		control.setxPos(xPos);
		control.setyPos(yPos);
		control.setHeight(DYNAMIC_CONTROL_DEFAULT_HEIGHT);
	}

	// The payload gets a single 'associatedControlName' entry holding the given control name, with
	// any earlier one removed first, because one CustomUDFType is reused across fields. Java
	// implementations go through the fixed 'UDFEventsWrapper' service, with the class name as a
	// parameter; any other type calls the named service with its microflow extension removed.
	private static Object callUDFService(String serviceName, String implType, String associatedCtrlName, CustomUDFType customUDFType) {

		Object result = null;
		// The current thread must carry a user locator, since the service runs as that user.
		String userLocator = BankFusionThreadLocal.getUserLocator().getStringRepresentation();
		Map<String, Object> params = new HashMap<String, Object>();
		String mfName = "";

		if (customUDFType == null) {
			// A null payload is replaced by an empty one, so fields laid out before any payload
			// was built still send one.
			customUDFType = new CustomUDFType();
		}
		MappingEntry mappingEntry = UserDefinedFieldsUtil.getMappingEntry("associatedControlName", associatedCtrlName);
		removeEntryFromCustomUDFType(customUDFType, "associatedControlName");
		customUDFType.addMappingEntry(mappingEntry);

		// Add the custom UDF Params for Pick List Values and validation.
		params.put("inputPayLoad", customUDFType);

		params.put("javaClassName", serviceName);
		if ("Java".equals(implType)) {
			mfName = "UDFEventsWrapper";
		} else {
			mfName = UserDefinedFieldsUtil.removeMicroflowExtension(serviceName);
		}

		result = UserDefinedFieldsUtil.callMicroflowService(mfName, params, userLocator);

		return result;
	}

	// Finds the first entry with the key and passes removeMappingEntry an entry rebuilt from that
	// key and value; with no match it passes null.
	private static void removeEntryFromCustomUDFType(CustomUDFType customUDFType, String key) {
		@SuppressWarnings("unchecked")
		Enumeration<? extends MappingEntry> enumMapp = customUDFType.enumerateMappingEntry();
		MappingEntry entryToRemove = null;
		while (enumMapp.hasMoreElements()) {
			MappingEntry entry = enumMapp.nextElement();
			if (key.equals(entry.getKey())) {
				entryToRemove = UserDefinedFieldsUtil.getMappingEntry(key, entry.getValue());
				break;
			}
		}
		customUDFType.removeMappingEntry(entryToRemove);
	}

	// Strips a leading 'UDF_' and everything from the last underscore on, so 'UDF_country_ADDR'
	// gives 'country'; other names and null come back unchanged.
	@SuppressWarnings("unused")
	public static String removeUDFPrefix(String controlName) {
		if (controlName != null && controlName.startsWith("UDF_")) {
			return controlName.substring("UDF_".length(), controlName.lastIndexOf('_'));
		}
		return controlName;
	}

	// Applies a service result expected as a HashMap with a 'UserExitResult' entry; any other
	// result type leaves an empty map and nothing changes. Returns whether anything was applied.
	private static boolean setReturnValueToUDFControl(Object result, WrapperControl control, String displayType, Map defaultValues) {

		Map resultMap = new HashMap();
		boolean resultFlag = false;
		if (result instanceof HashMap) {
			resultMap = (HashMap) result;
		}
		// Display types other than PickList and UserExit are ignored, as is a result without
		// 'UserExitResult'.
		if (resultMap.get("UserExitResult") != null) {
			if (displayType.equalsIgnoreCase("PickList")) {
				PickListCollection pickListCollection = (PickListCollection) resultMap.get("UserExitResult");
				// A filled pick list replaces the control's validators with a single IN validator
				// and stores the values as a vector under 'pickListResult_' + control name; an
				// empty list leaves the control untouched.
				if (pickListCollection.getPickListCollValuesCount() > 0) {
					List clientValidators = new ArrayList();
					clientValidators.add(getINValidator(control.getName()));
					control.getMetadata().put("110", clientValidators);
					populateTagValuesForOffScreenTags(defaultValues, "pickListResult_" + control.getName(),
							UserDefinedFieldsUtil.createDummyVectorTable(pickListCollection));
					resultFlag = true;
				}
			} else if (displayType.equalsIgnoreCase("UserExit")) {
				// A user-exit result becomes the control's '010' value and also the off-screen
				// value under the control name.
				control.getMetadata().put("010", resultMap.get("UserExitResult"));
				populateTagValuesForOffScreenTags(defaultValues, control.getName(), resultMap.get("UserExitResult"));
				resultFlag = true;
			}
		}
		return resultFlag;
	}

	// Builds an INValidator whose single '058' parameter row names 'id', 'description' and this
	// control's pick-list result tag.
	private static ValidatorHelper getINValidator(String udfName) {
		ValidatorHelper validator = new ValidatorHelper();
		Hashtable metaData = new Hashtable();
		List<Object[]> parameters = new ArrayList<Object[]>();
		parameters.add(new Object[] { false, "id", false, "description", "pickListResult_" + udfName,
				"pickListResult_" + udfName, "Shift Control To", });
		metaData.put("058", parameters);
		metaData.put("300", "INValidator");
		metaData.put("001", "com.fennomex.bankfusion.validator.INValidator");
		validator.setMetaData(metaData);
		return validator;
	}

	// Walks every control in the step UI and attaches events. Dependent-UDF events go on parents
	// named in depUDFMap, user-exit events on buttons whose '496' starts with 'UDF Panel', and
	// validator events on non-label controls in customValidationControls. The base mapping table
	// is built once, on the first control. A control matching several cases shares one events
	// table and mapping list.
	private static void addEventsAndMappingForUDFControl(MessageDescriptor messageDescriptor,
			Map<String, UDFValidatorCollection> customValidationControls, HashMap<String, ArrayList<UDFDepServiceInformation>> depUDFMap,
			Map defaultValues) {

		Hashtable screenDefn = (Hashtable) messageDescriptor.getProperty("212");
		List<Hashtable> stepUI = (ArrayList<Hashtable>) screenDefn.get("040");
		Hashtable<String, List> mappingsTable = null;
		Hashtable<String, List> events = new Hashtable<String, List>();
		List<Hashtable> listOfMappings = new ArrayList<Hashtable>();
		Set<String> depUDFSet = depUDFMap.keySet();
		for (Hashtable control : stepUI) {
			events = new Hashtable<String, List>();
			listOfMappings = new ArrayList<Hashtable>();

			if (mappingsTable == null) {
				mappingsTable = createOnScreenMapping(stepUI);
			}

			Object controlAttrId = control.get("044");

			if (controlAttrId != null && depUDFSet.contains(controlAttrId.toString())) {
				attachDepUDFEvent(mappingsTable, events, listOfMappings, control, depUDFMap, defaultValues, messageDescriptor);
			}

			if (control.get("047") != null && control.get("047").toString().equalsIgnoreCase("BUTTON")
					&& control.get("496") != null
					&& ((String) control.get("496")).startsWith("UDF Panel")) {
				createUserExitMapping(mappingsTable, events, listOfMappings, control);
			}

			if ((control.get("044") != null) && customValidationControls.containsKey(control.get(
					"044").toString()) && !control.get("047").toString().equalsIgnoreCase("Label")) {
				createValidatorsMapping(customValidationControls, mappingsTable, events, listOfMappings, control);
			}

		}

	}

	// Only masked text fields (event '288') and comboboxes (event '351') get a dependent-UDF
	// event; other display types and a null type are left alone. The event calls the dependent-UDF
	// wrapper service with inputs 'depServTag', 'SourceControlName' + source name and
	// 'messageResourceId', whose values are written here as off-screen tags.
	private static void attachDepUDFEvent(Hashtable<String, List> mappingsTable, Hashtable<String, List> events, List<Hashtable> listOfMappings,
			Hashtable control, HashMap<String, ArrayList<UDFDepServiceInformation>> depData, Map defaultValues, MessageDescriptor messageDescriptor) {
		Hashtable<String, List> tempMappingTable = null;
		String eventType = "";
		UIDisplayType srcDisplayType = (UIDisplayType) control.get("047");
		if (srcDisplayType == null) {
			return;
		}
		if (UIDisplayType.MASKED_TEXTFIELD.equals(srcDisplayType) || UIDisplayType.MASKED_VALUE_TEXTFIELD.equals(srcDisplayType)) {
			eventType = "288";
		} else if (UIDisplayType.COMBOBOX.equals(srcDisplayType) || UIDisplayType.EDITABLECOMBOBOX.equals(srcDisplayType)) {
			eventType = "351";
		}
		if (!eventType.isEmpty()) {
			Hashtable<String, Object> spfMapping = new Hashtable<String, Object>();
			// Each event works on a shallow clone of the base mapping table, so inputs added for
			// it stay out of other controls' events.
			tempMappingTable = (Hashtable<String, List>) mappingsTable.clone();
			UDFControlsHelper.addEventsToUDFControls(spfMapping, UserDefinedFieldsUtil.removeMicroflowExtension("DependentUDFEventsWrapper.bfg"));

			UDFControlsHelper.createInputMappingsForScalarsAndVectors(tempMappingTable, "depServTag");
			UDFControlsHelper.createInputMappingsForScalarsAndVectors(tempMappingTable, "SourceControlName"
					+ control.get("044").toString());
			UDFControlsHelper.createInputMappingsForScalarsAndVectors(tempMappingTable, "messageResourceId");

			populateTagValuesForOffScreenTags(defaultValues, "SourceControlName" + control.get("044").toString(),
					control.get("044").toString());
			populateTagValuesForOffScreenTags(defaultValues, "messageResourceId",
					(String) messageDescriptor.getProperty("300"));

			ArrayList<UDFDepServiceInformation> depServiceInfoList = depData.get(control.get("044"));
			// Combobox targets map '<target>_result' back to the target; other targets map the
			// user-exit result to the target.
			for (UDFDepServiceInformation depServiceInfo : depServiceInfoList) {
				UIDisplayType targetDisplayType = depServiceInfo.getTargetDisplayType();
				if (UIDisplayType.COMBOBOX.equals(targetDisplayType) || UIDisplayType.EDITABLECOMBOBOX.equals(targetDisplayType)) {
					UDFControlsHelper.createOutputMappingForControls(null, tempMappingTable, depServiceInfo.getDependentUDF());
				} else {
					UDFControlsHelper.createOutputMappingForControls(control, tempMappingTable, depServiceInfo.getDependentUDF());
				}
			}
			spfMapping.put("243", tempMappingTable);
			listOfMappings.add(spfMapping);
			events.put(eventType, listOfMappings);
			// The events table is stored on the control under '287', replacing any earlier one.
			control.put("287", events);
		}
	}

	// Builds event '288', which calls the first validator's artefact as a service, with
	// 'CustomValidator' as input plus 'Java' for Java validators; no output mapping is added.
	private static void createValidatorsMapping(Map<String, UDFValidatorCollection> customValidationControls, Hashtable<String, List> mappingsTable,
			Hashtable<String, List> events, List<Hashtable> listOfMappings, Hashtable control) {
		Hashtable<String, Object> spfMapping;
		UDFValidatorCollection valWrapper = customValidationControls.get(control.get("044").toString());
		UDFValidatorInformation[] validatorInfoGrp = valWrapper.getUDFValidatorGroup();
		Hashtable<String, List> tempMappingTable;
		spfMapping = new Hashtable<String, Object>();
		tempMappingTable = (Hashtable<String, List>) mappingsTable.clone();

		UDFValidatorInformation validatorInfo = validatorInfoGrp[0];
		UDFControlsHelper.addEventsToUDFControls(spfMapping, UserDefinedFieldsUtil.removeMicroflowExtension(validatorInfo.getARTEFACTNAME()));
		UDFControlsHelper.createInputMappingsForScalarsAndVectors(tempMappingTable, "CustomValidator");

		if (validatorInfo.getIMPLTYPE() != null && validatorInfo.getIMPLTYPE().toString().equalsIgnoreCase("Java")) {
			UDFControlsHelper.createInputMappingsForScalarsAndVectors(tempMappingTable, "Java");
		}

		spfMapping.put("243", tempMappingTable);
		listOfMappings.add(spfMapping);
		events.put("288", listOfMappings);
		control.put("287", events);
	}

	// Builds event '292' for a Search button, calling its 'ServiceName' with 'UserExit' as input,
	// plus 'Java' for Java implementations. The user-exit result is mapped to the control named in
	// the button's 'associatedControlName' when that name starts with 'UDF_'.
	private static void createUserExitMapping(Hashtable<String, List> mappingsTable, Hashtable<String, List> events, List<Hashtable> listOfMappings,
			Hashtable control) {

		Hashtable<String, Object> spfMapping = new Hashtable<String, Object>();
		Hashtable<String, List> tempMappingTable = (Hashtable<String, List>) mappingsTable.clone();
		if (control.get("ServiceName") != null) {
			UDFControlsHelper.addEventsToUDFControls(spfMapping, control.get("ServiceName").toString());
		}
		createInputMappingsForScalarsAndVectors(tempMappingTable, "UserExit");

		if (control.get("ImplementationType") != null && control.get("ImplementationType").toString().equalsIgnoreCase("Java")) {
			createInputMappingsForScalarsAndVectors(tempMappingTable, "Java");
		}
		createOutputMappingForControls(control, tempMappingTable, null);
		spfMapping.put("243", tempMappingTable);
		listOfMappings.add(spfMapping);
		events.put("292", listOfMappings);
		control.put("287", events);

	}

	// Fills the fields every event shares: popup mode, the service name under both '241' and
	// '242', and the call-business-process action.
	private static void addEventsToUDFControls(Hashtable<String, Object> spfMapping, String serviceName) {

		spfMapping.put("518", "POPUP");
		spfMapping.put("241", serviceName);
		spfMapping.put("242", serviceName);
		spfMapping.put("291", CALL_BUSINESS_PROCESS_CLASSNAME);
		spfMapping.put("290", CALL_BUSINESS_PROCESS);

	}

	// Builds the base input table shared by every event from all controls except labels, buttons
	// and panels. Top-level controls map by their own name, except hidden vectors, which get a
	// two-row entry, and the names 'UserExit', 'CustomValidator' and 'Java', which are skipped.
	// Controls inside a container map their '416' source to their name, unless a top-level add-row
	// map already lists them.
	@SuppressWarnings("unchecked")
	private static Hashtable<String, List> createOnScreenMapping(List<Hashtable> stepUI) {
		List<Object[]> inputMappingsList = new ArrayList<Object[]>();
		Object[] inputmappings = new Object[3];
		Object[] outputmappings = new Object[3];
		Object[] hiddenmappings = new Object[3];
		Hashtable<String, List> tempMapTableForScalars = new Hashtable<String, List>();
		List<HashMap> addrowMaplist = new ArrayList<HashMap>();
		Hashtable<String, List> mappingsTable = new Hashtable<String, List>();
		for (Hashtable control : stepUI) {
			if (control.get("047") != null
					&& !control.get("047").toString().equalsIgnoreCase("LABEL")
					&& !control.get("047").toString().equalsIgnoreCase("BUTTON")
					&& !control.get("047").toString().equalsIgnoreCase("PANEL")) {

				Object container = (Object) control.get("051");

				if (container == null || container.toString().isEmpty()) {
					if (control.get("044") != null && control.get("044").toString()
							.startsWith("_HiddenVector_")) {
						inputMappingsList = new ArrayList<Object[]>();
						inputmappings = new Object[5];
						String name = (String) control.get("044").toString();
						// For a hidden vector named '_HiddenVector_Rows', the split gives '',
						// 'HiddenVector' and 'Rows', so the entry is keyed START_STEP_UNIQUEKEY +
						// 'Rows', without the ' :' that scalar keys have. The first cell is the
						// text after the first colon, or the whole name when there is none.
						inputmappings[0] = name.substring(name.indexOf(":") + 1, name.length());
						inputmappings[1] = true;
						inputmappings[2] = null;
						String[] tokens = name.split("_");
						inputmappings[3] = tokens[2];
						inputmappings[4] = tokens[2];
						inputMappingsList.add(0, inputmappings);

						hiddenmappings = new Object[3];
						hiddenmappings[0] = control.get("044").toString();
						hiddenmappings[1] = true;
						hiddenmappings[2] = "";

						inputMappingsList.add(1, hiddenmappings);
						mappingsTable.put(START_STEP_UNIQUEKEY + tokens[2], inputMappingsList);
					} else {
						if (control.get("044") != null && (!(control.get("044").toString()
								.equalsIgnoreCase("UserExit") || control.get("044").toString()
								.equalsIgnoreCase("CustomValidator") || control.get("044").toString()
								.equalsIgnoreCase("Java")))) {
							String name = (String) control.get("044").toString();
							UDFControlsHelper.createInputMappingsForScalarsAndVectors(mappingsTable, name);
						} else {
							// Also reached when '044' is null, and skips the add-row collection
							// below.
							continue;
						}

					}

					if ((HashMap) control.get("492") != null) {
						addrowMaplist.add((HashMap) control.get("492"));
					}

				} else {
					inputMappingsList = new ArrayList<Object[]>();
					inputmappings = new Object[4];
					String name = (String) control.get("044").toString();
					inputmappings[0] = control.get("416").toString()
							.substring(control.get("416").toString().indexOf(":") + 1,
									control.get("416").toString().length());
					inputmappings[1] = true;
					inputmappings[2] = null;
					inputmappings[3] = name;
					inputMappingsList.add(inputmappings);
					tempMapTableForScalars.put(START_STEP_UNIQUEKEY + name, inputMappingsList);
				}

			}
		}
		// Drops container-held entries whose control name is the first value of an add-row list,
		// since the table already covers them.
		for (HashMap addRowMapping : addrowMaplist) {
			for (Object key : addRowMapping.keySet()) {
				List value = (ArrayList) addRowMapping.get(key);
				if (tempMapTableForScalars.containsKey(START_STEP_UNIQUEKEY + value.get(0))) {
					tempMapTableForScalars.remove(START_STEP_UNIQUEKEY + value.get(0));
				}
			}
		}
		if (tempMapTableForScalars.isEmpty() == false) {
			Iterator keyIterator = tempMapTableForScalars.keySet().iterator();
			while (keyIterator.hasNext()) {
				Object obj = (String) keyIterator.next();
				mappingsTable.put(obj.toString(), tempMapTableForScalars.get(obj));
			}

		}
		return mappingsTable;

	}

	// Builds one output row [name, true, '']. The name is the explicit target, else the control's
	// 'associatedControlName' when it starts with 'UDF_', else 'CustomValidator' when that name is
	// absent. Without a control the key is END_STEP_UNIQUEKEY + target + '_result'; otherwise it
	// is END_STEP_UNIQUEKEY + 'UserExitResult_' + name.
	private static void createOutputMappingForControls(Hashtable control, Hashtable<String, List> mappingsTable, String targetControlName) {
		List<Object[]> outputMappingsList = new ArrayList<Object[]>();
		Object[] outputmappings = new Object[3];
		String associatedControlName = null;
		if (targetControlName != null) {
			outputmappings[0] = targetControlName;
		} else if (control.get("associatedControlName") != null) {
			associatedControlName = (String) control.get("associatedControlName");
			if (associatedControlName.startsWith("UDF_")) {
				outputmappings[0] = associatedControlName;
			}
		} else {
			outputmappings[0] = "CustomValidator";
		}
		outputmappings[1] = true;
		outputmappings[2] = "";
		outputMappingsList.add(outputmappings);
		if (control == null) {
			mappingsTable.put(END_STEP_UNIQUEKEY + targetControlName + "_result", outputMappingsList);
		} else {
			mappingsTable.put(END_STEP_UNIQUEKEY + "UserExitResult" + "_" + (String) outputmappings[0], outputMappingsList);
		}

	}

	// Adds or replaces a single-row input mapping [name, true, ''] keyed START_STEP_UNIQUEKEY + '
	// :' + name, for example 'Java' gives '0:019: :Java'; adding the same name twice keeps one
	// entry.
	private static void createInputMappingsForScalarsAndVectors(Hashtable<String, List> mappingsTable, String name) {
		List<Object[]> inputMappingsList = new ArrayList<Object[]>();
		Object[] inputmappings = new Object[3];
		inputmappings[0] = name;
		inputmappings[1] = true;
		inputmappings[2] = "";
		inputMappingsList.add(inputmappings);
		mappingsTable.put(START_STEP_UNIQUEKEY + " :" + name, inputMappingsList);
	}

	// Builds the Search button for a searchable user-exit field, with button type 9 and '165' set
	// to false. It carries the field's control name, its service name without the microflow
	// extension and its implementation type.
	private static ButtonControlWrapper createUDFButtonControl(int xPos, int yPos, String panelName, UDFInformation udfInfo) {
		ButtonControlWrapper buttonControl = new ButtonControlWrapper();

		buttonControl.setOriginalButtonLabel("Search");
		buttonControl.setReadOnly(false);
		buttonControl.setDisplayType(UIDisplayType.BUTTON);
		buttonControl.setButtonType(9);
		buttonControl.setxPos(xPos);
		buttonControl.setyPos(yPos);
		buttonControl.setText("Search");
		buttonControl.setContainingPanel(panelName);
		buttonControl.setHeight(DYNAMIC_CONTROL_DEFAULT_HEIGHT);
		buttonControl.setWidth(100);
		buttonControl.setAssociatedControlName(udfInfo.getUDFNAME() + "_" + udfInfo.getASSOCIATEDBO().toUpperCase());
		buttonControl.setServiceName(UserDefinedFieldsUtil.removeMicroflowExtension(udfInfo.getUDFFIELDDETAILS().getARTEFACTNAME()));
		buttonControl.setImplType(udfInfo.getUDFFIELDDETAILS().getIMPLTYPE());
		buttonControl.getMetadata().put("165", false);
		return buttonControl;
	}

	// Formats every tag value for one UDF. In a vector only the column udfName + '#' + upper-cased
	// BO is formatted, in place; a scalar is replaced by its formatted value. put only replaces
	// existing keys here, so iterating the key set meanwhile does not throw
	// ConcurrentModificationException. The formatter is null when the field has no data formatter.
	@SuppressWarnings("unchecked")
	public static void applyFormatters(UDFInformation udfInfo, String boName, String basedatatype, HashMap tagValues) {

		DataFormatter formatter;
		formatter = setFormatter(udfInfo.getUDFFIELDDETAILS().getDATAFORMATTER(), basedatatype);
		String udfName = udfInfo.getUDFNAME();
		String udfCoumnName = udfName + "#" + boName.toUpperCase();
		Iterator itr = tagValues.keySet().iterator();
		while (itr.hasNext()) {
			String tagKey = (String) itr.next();
			Object value = tagValues.get(tagKey);
			if (value instanceof VectorTable) {
				UDFControlsHelper.applyFormatterOnVectorData(formatter, tagKey, value, udfCoumnName);

			} else {
				Object formattedValue = FormatterUtil.applyFormatters(formatter, value);
				tagValues.put(tagKey, formattedValue);
			}
		}
	}

	// Finds the column ignoring case but writes it back under the exact name given; a missing
	// column leaves the table untouched.
	public static void applyFormatterOnVectorData(DataFormatter formatter, String tagKey, Object value, String udfCoumnName) {
		VectorTable tagVectorValues;
		tagVectorValues = (VectorTable) value;
		Object[] columnValues = tagVectorValues.getColumnIgnoreCase(udfCoumnName);
		if (columnValues != null) {
			for (int index = 0; index < columnValues.length; index++) {
				Object formattedValue = FormatterUtil.applyFormatters(formatter, columnValues[index]);
				columnValues[index] = formattedValue;
			}
			tagVectorValues.setColumn(udfCoumnName, columnValues);
		}
	}

	// Copies the length and precision settings into a DataFormatter tagged with the base data
	// type; returns null when the field has no formatter.
	private static DataFormatter setFormatter(UDFDataFormatter dataformatter, String baseDataType) {
		DataFormatter formmaterData = null;
		if (dataformatter != null) {
			formmaterData = new DataFormatter();
			formmaterData.setDATATYPE(baseDataType);

			formmaterData.setFORMATLENGTH(dataformatter.getFORMATLENGTH());
			formmaterData.setFORMATPRECISION(dataformatter.getFORMATPRECISION());
			formmaterData.setLENGTH(dataformatter.getLENGTH());
			formmaterData.setPRECISION(dataformatter.getPRECISION());
		}
		return formmaterData;
	}

	// Off-screen tags are plain entries in the default-values map, so a later write to the same
	// key replaces the earlier value.
	private static void populateTagValuesForOffScreenTags(Map defaultValues, String key, Object value) {

		defaultValues.put(key, value);
	}

	// Adds defaults only where the payload has no value or a null one, so existing tag values win:
	// payload {a=1} with defaults {a=0, b=2} becomes {a=1, b=2}.
	@SuppressWarnings({"unchecked", "rawtypes" })
	private static void updateDefaultValues(Map defaultValues, Map initialTagValuesPayload) {
		Iterator<?> attrIDs = defaultValues.keySet().iterator();
		Object attrID = null;
		Object value = null;

		while (attrIDs.hasNext()) {

			attrID = attrIDs.next();
			value = initialTagValuesPayload.get(attrID);
			if (value != null) {
				continue;
			}
			initialTagValuesPayload.put(attrID, defaultValues.get(attrID));

		}
	}

	// Reloads service-backed values for controls already built. Each control whose '537' entry is
	// 1 or 2 is copied into a WrapperControl and matched, ignoring case, to the first UDF whose
	// name + '_' + upper-cased BO equals its name. That UDF's service is then called again with a
	// payload built from the current tag values.
	@SuppressWarnings("unused")
	public static void refreshUDFData(UDFDataCollection udfData, MessageDescriptor messageDescriptor, String boName, Map tagValues) {
		Hashtable screenDefn = (Hashtable) messageDescriptor.getProperty("212");
		List<Hashtable> stepUI = (List<Hashtable>) screenDefn.get("040");
		Map defaultValues = (HashMap) screenDefn.get("285");
		CustomUDFType customUDFType = populateCustomUDFType(tagValues, defaultValues);
		WrapperControl wrapperControl = null;
		for (Hashtable control : stepUI) {
			// A missing '537' entry counts as 0; only types 1 and 2 are refreshed, so types 3 and
			// 4 are skipped.
			int udfType = control.get("537") != null ? ((Integer) control.get("537")).intValue() : 0;
			if (udfType == 2 || udfType == 1) {

				wrapperControl = new WrapperControl();
				wrapperControl.getMetadata().putAll(control);
				for (int fieldCount = 0; fieldCount < udfData.getUDFDataGroupCount(); fieldCount++) {
					UDFInformation udfInfo = udfData.getUDFDataGroup()[fieldCount];

					String udfName = udfInfo.getUDFNAME() + "_" + boName.toUpperCase();

					if (udfName.equalsIgnoreCase(wrapperControl.getName())) {
						Object returnValue = UDFControlsHelper.callUDFService(udfInfo.getUDFFIELDDETAILS().getARTEFACTNAME(), udfInfo
								.getUDFFIELDDETAILS().getIMPLTYPE(), udfName, customUDFType);
						if (returnValue != null) {
							// As in layout, pick-list values go to the 'pickListResult_' tag and
							// user-exit values to the control-name tag in the default-values map.
							setReturnValueToUDFControl(returnValue, wrapperControl, udfInfo.getUDFFIELDDETAILS().getDISPLAYTYPE(), defaultValues);
						}
						break;
					}

				}

			}
		}
	}

}
