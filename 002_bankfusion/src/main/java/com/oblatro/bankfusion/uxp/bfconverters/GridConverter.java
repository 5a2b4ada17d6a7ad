/*
 * Turns a VectorTable held in the converter data into the rows, selected rows, column headers and
 * toolbar events of a UI table control. convert defers to the superclass and refuses tables that
 * have no columns; setValue does the main work. setValue picks a screen grid when control
 * information is present, or an off-screen grid whose table is looked up by offScreenTagName. It
 * builds the column key lists, copies column arrays out of the table, formats each cell through
 * setRowData and setCellData, then pushes the JSON rows and headers to the control. Instance flags
 * such as multiSelect, addRemoveRowSupport, isHiddenOnScreen, hasData and selectedRowIndices are
 * set early in setValue and read by the helpers it calls later, so those helpers rely on that
 * order.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.common.runtime.util.CurrencyFormatter;
import com.oblatro.bankfusion.uxp.common.ConverterConstants;
import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.CurrencyHelper;
import com.oblatro.bankfusion.uxp.common.DateFormatUtility;
import com.oblatro.bankfusion.uxp.common.LanguageTranslator;
import com.oblatro.bankfusion.uxp.common.WebEventHandler;
import com.oblatro.uxp.framework.api.service.UXThreadLocal;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.oblatro.uxp.framework.api.widgets.IUITableControl;
import com.oblatro.uxp.framework.api.widgets.table.IColumnHeader;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.core.CurrencyValue;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Converter for UITableControl.
 * Converts JBF Vector Tag values to grid column
 * attributes 
 * 
 */
public class GridConverter extends AbstractControlConverter {

	// Attributes
	private static final transient Log LOG = LogFactory.getLog(GridConverter.class.getName());
	/**
	 * Positions in each two-element list of the mapping read in addPrefixesToAddRowMappingKeys:
	 * element 0 is the scalar control name and element 1 is its datatype string.
	 */
	private static final int SCALAR_CONTROL_NAME_INDEX = 0;
	private static final int SCALAR_CONTROL_DATATYPE_INDEX = 1;
	/**
	 * Parameter key added to the editRow event payload when scalar row mapping support is on.
	 */
	private static final String PRESERVE_READ_ONLY = "preserveReadOnly";
	/**
	 * Row indices marked as selected on the control. A new set is made on every setValue call,
	 * filled from SELECT cells in setCellData, and given row 0 as a default in setRowData.
	 */
	private Set<Integer> selectedRowIndices = null;
	/**
	 * Read from controlInformation only when the table has no paging data; it adds the add, remove
	 * and save events and blocks editable columns.
	 */
	private boolean addRemoveRowSupport = false;
	private boolean scalarRowMappingSupport = false;
	/**
	 * True for off-screen grids, or when the control information flag is TRUE. While it is true,
	 * SELECT cell values decide the selection and no default row is chosen.
	 */
	private boolean multiSelect = false;
	private WebEventHandler eventHandler;
	/**
	 * Set only to true here, when the screen control is not visible; it then selects every row
	 * that has a SELECT cell and forces multiple selection mode.
	 */
	private boolean isHiddenOnScreen = false;
	/**
	 * Becomes true once a table with data is found. addPrefixesToAddRowMappingKeys reads it to
	 * upper-case mapping keys for "_HiddenVector_" controls that have no data.
	 */
	private boolean hasData = false;
	/**
	 * Data key for the off-screen table; setOffScreenTagName must set it before setValue runs with
	 * null control information.
	 */
	private String offScreenTagName;

	/**
	 * The superclass result is returned only when the table control has at least one column; with
	 * no columns the method logs an error and returns false even if the superclass succeeded.
	 * uiControl must be an IUITableControl, or the cast fails.
	 */
	@Override
	public boolean convert(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		boolean converted;
		converted = super.convert(controlInformation, uiControl);
		if ((((IUITableControl) uiControl).getColumnList() != null) && !(((IUITableControl) uiControl).getColumnList().isEmpty())) {
			//Column informations are present
			return converted;
		} else {
			//Column informations are not present
			LOG.error("Control " + uiControl.getId() + "not added as there is no column information available!");
			return false;
		}
	}

	/**
	 * Fills the grid in four stages: find the table and control flags, build title and key arrays,
	 * turn each row into a map of formatted strings, then set JSON, selection and headers on the
	 * control. A null controlInformation means an off-screen grid whose columns all come from the
	 * table itself.
	 */
	@Override
	public void setValue(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		IUITableControl tableControl = (IUITableControl) uiControl;
		VectorTable vtTable = null;
		String[] columnTitles = null;
		String[] columnKeys = null;
		int[] columnWidths = null;
		Hashtable columnValidators = null;
		String tableKey = null;

		int index = 0;

		// Case-insensitive order, so names differing only in case merge into one entry, and
		// iteration is alphabetical ignoring case. For example "amount" and "AMOUNT" become one
		// column. For hidden grids this order sets the column titles.
		Set<String> allColumns = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		// Starts empty so the isEmpty check in the hidden branch still works when the table has no
		// data.
		HashMap<String, Object[]> columnsMap = new HashMap<String, Object[]>();

		String[] modifiedGridColumns = null;

		if (controlInformation != null) {
			// tableKey names the VectorTable entry in the converter data and is also the prefix
			// for localized header keys.
			tableKey = (String) controlInformation.get("044");

			if (!tableControl.isVisible()) {
				// On-Screen but Hidden Grid
				isHiddenOnScreen = true;
			} else {
				// SetPaging and multiSelect support
				setPagingAndMultiSelectSupport(getConverterData().getData(), controlInformation, tableControl, tableKey);

			}

			// SetLocalizedGridButtons
			if (getConverterData().getLocalisedText() != null) {

				// Button label keys use the control name with ':' replaced by '|', e.g.
				// "Form:grid" gives "Form|grid.Add_Row". The three labels are copied only when an
				// Add_Row key exists; a missing Remove_Row or Save_Row stores a null value. The
				// map is set on the control even when it is empty.
				Map localisedText = getConverterData().getLocalisedText();
				Map<String,String> localizedGridButtonNames = new HashMap<String,String>();
				String value ="";
				String uiControlName = uiControl.getName();
				if(uiControlName.contains(":")){
					uiControlName = uiControlName.replace(":", "|");
				}
				if(localisedText.containsKey(uiControlName+"."+"Add_Row")){
					value = (String) localisedText.get(uiControlName+"."+"Add_Row");
					localizedGridButtonNames.put(uiControlName+"."+"Add_Row",value);
					value = (String) localisedText.get(uiControlName+"."+"Remove_Row");
					localizedGridButtonNames.put(uiControlName+"."+"Remove_Row",value);
					value = (String) localisedText.get(uiControlName+"."+"Save_Row");
					localizedGridButtonNames.put(uiControlName+"."+"Save_Row",value);
				}

				tableControl.setLocalizedGridButtonNames(localizedGridButtonNames);
			}

			//Set gridData
			if (getConverterData().getData().get(tableKey) instanceof VectorTable) {
				// A value that is not a VectorTable leaves vtTable null, which produces a grid
				// with no rows.
				vtTable = (VectorTable) getConverterData().getData().get(tableKey);
			}

		} else {
			//Off-Screen Hidden Widget
			if (getConverterData().getData().get(offScreenTagName) instanceof VectorTable) {
				vtTable = (VectorTable) getConverterData().getData().get(offScreenTagName);
			}
			// Off-screen grids are always multi-select, so only their SELECT cells decide the
			// selection.
			multiSelect = true;
		}

		if ((vtTable != null) && vtTable.hasData()) {
			hasData = true;
			// The metadata entry is used as a map from column name to the column's value array;
			// only its keys go into allColumns here.
			columnsMap = (HashMap<String, Object[]>) vtTable.getMetaData().get("222");
			Iterator<String> columnIterator = columnsMap.keySet().iterator();
			while (columnIterator.hasNext()) {
				allColumns.add(columnIterator.next());
			}

		}

		if (controlInformation != null) {
			//Screen Grid Scenario
			columnTitles = (String[]) (String[]) controlInformation.get("220");
			// Screen columns may have one entry swapped for "BOID" (see replaceWithBOID). The keys
			// then drop "SELECT", while modifiedGridColumns keeps it for header and selection-mode
			// checks.
			modifiedGridColumns = replaceWithBOID(allColumns, controlInformation);
			columnKeys = ConverterUtils.removeElements(modifiedGridColumns, "SELECT");
			// Replaces titles in place with their localized text.
			getLocalisedColumnTitles(columnTitles, tableKey);
			columnWidths = (int[]) (int[]) controlInformation.get("056");
			columnValidators = (Hashtable) controlInformation.get("298");
		} else {
			//Hidden Grid Scenario
			columnTitles = new String[allColumns.size()];
			Iterator columnTitleIterator = allColumns.iterator();

			while (columnTitleIterator.hasNext()) {
				Object column = (String) columnTitleIterator.next();
				columnTitles[index++] = column.toString();
			}
			columnKeys = columnTitles;
			modifiedGridColumns = columnTitles;
		}

		// Fixed-size list view of the keys, used only for contains checks.
		List<String> columnKeysInfo = Arrays.asList(columnKeys);

		ArrayList<HashMap<String, String>> _eachRow = new ArrayList<HashMap<String, String>>();
		//Data Types of the columns
		DataType[] columnDataTypes = null;
		String[] columnNames = null;

		if (controlInformation != null) {
			// Configured data types line up by index with modifiedGridColumns, which become the
			// column names.
			columnDataTypes = (DataType[]) (DataType[]) controlInformation.get("223");
			columnNames = modifiedGridColumns;
		} else {
			// Hidden grid: each column's type is inferred from the class name of its first value.
			// An empty array or a null first value passes null to getDataType.
			index = 0;
			columnDataTypes = new DataType[columnTitles.length];
			String[] sortedColumnNames;
			if (columnsMap.isEmpty()) {
				// Returns without touching the control when the table gave no columns, so an empty
				// off-screen table leaves the control as it was.
				return;
			}

			// Despite the names, the order is the HashMap's iteration order, not alphabetical;
			// copying into a LinkedHashMap keeps sortedColumnNames and columnDataTypes on the same
			// indices.
			Map<String, Object[]> sortedColumnMap = new LinkedHashMap<String, Object[]>();
			sortedColumnNames = new String[columnsMap.size()];

			int sortedColCount = 0;
			Set<Map.Entry<String, Object[]>> set = columnsMap.entrySet();
			Iterator<Map.Entry<String, Object[]>> mapIterator = set.iterator();
			Map.Entry<String, Object[]> tmpEntry = null;

			while (mapIterator.hasNext()) {
				tmpEntry = mapIterator.next();
				sortedColumnNames[sortedColCount] = tmpEntry.getKey();
				sortedColumnMap.put(sortedColumnNames[sortedColCount], tmpEntry.getValue());
				sortedColCount++;
			}

			Iterator<Map.Entry<String, Object[]>> itr = sortedColumnMap.entrySet().iterator();
			while (itr.hasNext()) {
				tmpEntry = itr.next();
				columnDataTypes[index++] = ConverterUtils.getDataType(((tmpEntry.getValue().length > 0) && (tmpEntry.getValue()[0] != null)) ? tmpEntry.getValue()[0].getClass().getName() : null);
			}

			columnNames = sortedColumnNames;
		}

		// allColumnsList starts with the table columns. "Sel" is always dropped, and "SRNO" is
		// dropped unless the screen keys ask for it; both removals are exact-case matches.
		ArrayList<String> allColumnsList = new ArrayList<String>(allColumns);
		allColumnsList.remove("Sel");
		if (!columnKeysInfo.contains("SRNO")) {
			allColumnsList.remove("SRNO");
		}

		// Adds each screen key not already present, compared ignoring case. Example: table
		// {AMOUNT, SRNO} and keys {amount, NAME} give [AMOUNT, NAME].
		for (int colKeyCount = 0; colKeyCount < columnKeys.length; colKeyCount++) {
			boolean columnExists = false;

			for (int allColListCount = 0; allColListCount < allColumnsList.size(); allColListCount++) {
				if (allColumnsList.get(allColListCount).equalsIgnoreCase(columnKeys[colKeyCount])) {
					columnExists = true;
					break;
				}

			}
			if (columnExists) {
				continue;
			}
			allColumnsList.add(columnKeys[colKeyCount]);
		}

		String[] allColumnKeys = (String[]) (String[]) allColumnsList.toArray(new String[allColumnsList.size()]);
		ArrayList<Object[]> arrValues = new ArrayList<Object[]>();
		LinkedHashMap<String, Object[]> arrValuesWithColumn = new LinkedHashMap<String, Object[]>();

		selectedRowIndices = new HashSet<Integer>();
		// numRows is the longest copied column, or -99 when there is no table or no column was
		// found; -99 makes setRowData build no rows.
		int numRows = setValuesToBufferWithColumnInfo(vtTable, columnKeysInfo, allColumnKeys, arrValues, arrValuesWithColumn);

		setRowData(_eachRow, columnDataTypes, columnNames, allColumnKeys, arrValues, numRows, vtTable, arrValuesWithColumn);

		//Permission to edit
		boolean[] columnsUpdatable = null;
		if (controlInformation != null) {
			// Per-column editable flags, indexed like columnTitles.
			columnsUpdatable = (boolean[]) (boolean[]) controlInformation.get("224");
		}

		//Prefix the column names with their data type identifiers
		String[] gridKeys = addPrefixToColumnHeaders(columnDataTypes, columnNames, controlInformation, tableControl);

		// Nothing is pushed to the control when there are no titles.
		if (columnTitles.length > 0) {
			// A grid in "none" selection mode that still shows a SELECT column is switched to
			// single selection.
			if (tableControl.getSelectionMode().equals("none")) {
				for (String columnTitle : modifiedGridColumns) {
					if (columnTitle.equalsIgnoreCase("SELECT")) {
						tableControl.setSelectionMode("single");
						break;
					}
				}
			}

			tableControl.setValue(UXFactory.getJsonString(_eachRow, UXFactory.getGridTypeToken()));

			//Set the default selected Row
			if (!(selectedRowIndices.isEmpty())) {
				// Sorted order is not guaranteed; the list follows HashSet iteration.
				tableControl.setSelectedRowIndices(new ArrayList<Integer>(selectedRowIndices));
			}
			// Headers are built against the control's pixel width so the last column can stretch.
			tableControl.setColumnList(getColumnHeaders(columnTitles, modifiedGridColumns, gridKeys, allColumnKeys, columnDataTypes, columnValidators, columnWidths, columnsUpdatable, tableControl.getPixelInformation().getWidth()));
		}
	}

	/**
	 * Works on a copy of the screen column list and changes at most one entry. The scan stops
	 * unchanged at the first "BOID". Otherwise, at the first column missing from the table columns
	 * while the table has BOID, that column is replaced by "BOID". Example: screen [ID, NAME] with
	 * table {BOID, NAME} gives [BOID, NAME].
	 */
	private String[] replaceWithBOID(Set<String> allColumns, Hashtable<String, Object> controlInformation) {
		String[] screenGridColumns = (String[]) (String[]) controlInformation.get("221");

		int columnCount = screenGridColumns.length;
		String[] modifiedGridColumns = new String[columnCount];
		System.arraycopy(screenGridColumns, 0, modifiedGridColumns, 0, columnCount);
		int index = 0;
		for (String screenGridColumn : modifiedGridColumns) {

			if (screenGridColumn.equals("BOID")) {
				break;
			} else if (!(screenGridColumn.equals("BOID")) && !(allColumns.contains(screenGridColumn)) && allColumns.contains("BOID")) {
				modifiedGridColumns[index] = "BOID";
				break;
			}

			index++;

		}
		return modifiedGridColumns;

	}

	/**
	 * Lookup key is tableKey + "." + title, with spaces turned into '_' and ':' into '|'. Example:
	 * table "Acc List" and title "Open Date" give "Acc_List.Open_Date". A missing or empty
	 * translation keeps the original title.
	 */
	private void getLocalisedColumnTitles(String[] columnTitles, String tableKey) {
		String localisedColumnHeader;
		for (int column = 0; column < columnTitles.length; column++) {
			if (getConverterData().getLocalisedText() != null) {
				localisedColumnHeader = (String) getConverterData().getLocalisedText().get(tableKey.replace(' ', '_').replace(':', '|') + "." + columnTitles[column].replace(' ', '_').replace(':', '|'));
				if ((localisedColumnHeader != null) && !localisedColumnHeader.equals("")) {

					columnTitles[column] = localisedColumnHeader;
				}
			}

		}

	}

	/**
	 * Builds one map per row, sized to allColumnKeys, with setCellData filling each column; the
	 * row's tags from vtTable give the currency lookup context. The rows are then passed to the
	 * language translator.
	 */
	private void setRowData(ArrayList<HashMap<String, String>> _eachRow, DataType[] columnDataTypes, String[] columnNames, String[] allColumnKeys, ArrayList<Object[]> arrValues, int numRows, VectorTable vtTable,
		LinkedHashMap<String, Object[]> arrValuesWithColumn) {
		HashMap<String, String> columns;
		int totalColumns = allColumnKeys.length;

		for (int row = 0; row < numRows; row++) {

			columns = new HashMap<String, String>(totalColumns);

			for (int column = 0; column < totalColumns; column++) {
				setCellData(columnDataTypes, columnNames, allColumnKeys, arrValues, row, columns, column, vtTable.getRowTags(row), arrValuesWithColumn);
			}

			_eachRow.add(columns);
		}
		// Translate the grid data to Local language if Translate local language facility provided
		LanguageTranslator.translateToLocalLang(_eachRow);

		
		// Single-select grids with no row selected by a SELECT cell default to the first row.
		if (!multiSelect && selectedRowIndices.isEmpty() && (!_eachRow.isEmpty())) {
			selectedRowIndices.add(new Integer(0));

		}
	}

	/**
	 * Prefixes each name with the identifier of its data type, by index. columnNames must be at
	 * least as long as columnDataTypes.
	 */
	private String[] addPrefixToColumnHeaders(DataType[] columnDataTypes, String[] columnNames, Hashtable<String, Object> controlInformation, IUITableControl tableControl) {
		String[] newColumnNames = new String[columnDataTypes.length];

		for (int index = 0; index < columnDataTypes.length; index++) {

			newColumnNames[index] = ConverterUtils.getDataTypeIdentifier(columnDataTypes[index].toString()) + columnNames[index];

		}

		// Side effect: builds the add-row mapping and registers the grid toolbar events.
		addPrefixesToAddRowMappingKeys(controlInformation, tableControl);
		return newColumnNames;
	}

	/**
	 * Runs only with add/remove or scalar mapping support. Each mapping entry goes from grid
	 * column to [scalar name, datatype]. The output key is the datatype identifier plus the column
	 * name with spaces removed; the value is the scalar name followed by the runtime MFID.
	 * Example: column "Acct No" becomes identifier + "AcctNo".
	 */
	private void addPrefixesToAddRowMappingKeys(Hashtable<String, Object> controlInformation, IUITableControl tableControl) {
		HashMap<String, ArrayList<String>> tmpMapping = null;
		HashMap<String, String> addRowMapping = null;
		List<String> valueDataType = null;
		String scalarName = null;
		String datatype = null;

		if (addRemoveRowSupport || scalarRowMappingSupport) {
			tmpMapping = (HashMap) (controlInformation.get("492"));
			if (tmpMapping != null) {
				addRowMapping = new HashMap<String, String>();
				for (String addRowMapColumn : tmpMapping.keySet()) {
					valueDataType = tmpMapping.get(addRowMapColumn);
					scalarName = valueDataType.get(SCALAR_CONTROL_NAME_INDEX);
					addRowMapColumn = addRowMapColumn.replaceAll(" ", "");
					// Hidden-vector controls without data use upper-case column keys.
					if (!hasData && (tableControl.getName().startsWith("_HiddenVector_"))) {
						addRowMapColumn = addRowMapColumn.toUpperCase();
					}
					datatype = valueDataType.get(SCALAR_CONTROL_DATATYPE_INDEX);
					addRowMapping.put(ConverterUtils.getDataTypeIdentifier(datatype) + addRowMapColumn, scalarName + getConverterData().getRuntimeMFID());
				}
			}

			// Events are registered even when there is no mapping, in which case addRowMapping
			// stays null.
			Hashtable<String, Object> eventsHashtable = (Hashtable<String, Object>) controlInformation.get("287");
			creatGridToolBarEvents(tableControl, addRowMapping, eventsHashtable);

		}
	}

	/**
	 * Assumes the tableKey entry is a VectorTable, since it is cast without a check. Selection
	 * mode is set in order: "multiple" for multiSelect, then "single" for add/remove or scalar
	 * mapping, then "multiple" when hidden on screen. A later setting overrides an earlier one, so
	 * multiSelect with add-row support ends up single.
	 */
	private void setPagingAndMultiSelectSupport(HashMap<?, ?> data, Hashtable<String, Object> controlInformation, IUITableControl tableControl, String tableKey) {
		Object[] pagingInfo = ((VectorTable) data.get(tableKey)).getPagingData();
		String stepID = ((VectorTable) data.get(tableKey)).getStepID();
		Map<String, Object> pagingData = new HashMap<String, Object>();
		ConverterUtils.addToPagingData(pagingInfo, stepID, pagingData);

		Boolean multiSelect = (Boolean) controlInformation.get("365");
		this.multiSelect = (multiSelect != null) ? multiSelect.booleanValue() : false;
		if (this.multiSelect) {
			tableControl.setSelectionMode("multiple");
		}

		// With paging data, addRemoveRowSupport is not read and keeps its previous value, which is
		// false at first.
		if (pagingInfo == null) {
			Boolean rowAdd = (Boolean) controlInformation.get("390");
			addRemoveRowSupport = (rowAdd != null) ? rowAdd.booleanValue() : false;
			tableControl.setAddRemoveSupport(addRemoveRowSupport);
		}

		Boolean scalarMappingSupport = (Boolean) controlInformation.get("529");
		scalarRowMappingSupport = (scalarMappingSupport != null) ? scalarMappingSupport.booleanValue() : false;
		if (addRemoveRowSupport || scalarRowMappingSupport) {
			tableControl.setSelectionMode("single");
		}
		tableControl.setPagingData(pagingData);
		if (isHiddenOnScreen) {
			tableControl.setSelectionMode("multiple");
		}

	}

	/**
	 * Sets the cell data
	 * 
	 * @param arrValues
	 * @param row
	 * @param columns
	 * @param column
	 * @param rowTags 
	 */
	private void setCellData(DataType[] columnDataTypes, String[] columnNames, String[] allColumnKeys, ArrayList<Object[]> arrValues, int row, HashMap<String, String> columns, int column, HashMap rowTags,
		LinkedHashMap<String, Object[]> arrValuesWithColumn) {
		// Three cases: a value array exists for this column and row, and the value is formatted;
		// the column has no data but a key, and the configured type's initial value is used;
		// otherwise an empty value is stored under identifier "03". Each cell key is
		// formatColumn(identifier + column key).
		String columnsVal;

		String sDataTypeIdentifier = null;
		int dataTypeIndex;
		if ((arrValues.size() > column) && (arrValues.get(column).length > row)) {
			boolean isCurrencyCell = false;
			columnsVal = null;
			// Map from column name to datatype string, rebuilt for every cell.
			HashMap<String, String> columnDataTypeMap = new HashMap<>();
			for (int count = 0; count < columnDataTypes.length; count++) {
				columnDataTypeMap.put(columnNames[count], columnDataTypes[count].toString());
			}

			if (arrValues.get(column)[row] != null) {

				Set<Map.Entry<String, Object[]>> mapValues = arrValuesWithColumn.entrySet();
				int maplength = mapValues.size();
				@SuppressWarnings("unchecked")
				Map.Entry<String, String>[] entries = new Map.Entry[maplength];
				mapValues.toArray(entries);

				// The identifier comes from the value's runtime class for BOID, SELECT, SRNO and
				// VERSIONNUM, for Boolean values, and for columns with no configured type.
				// Otherwise it comes from the configured type.
				if ((entries[column].getKey().equals("BOID") || entries[column].getKey().equals("SELECT")) || (entries[column].getKey().equals("SRNO") || entries[column].getKey().equals("VERSIONNUM")) || (arrValues.get(column)[row] instanceof Boolean)
						|| !columnDataTypeMap.containsKey(entries[column].getKey())) {
					sDataTypeIdentifier = ConverterUtils.getDataTypeIdentifier(arrValues.get(column)[row].getClass().getName());
				} else {
					sDataTypeIdentifier = ConverterUtils.getDataTypeIdentifier(columnDataTypeMap.get(entries[column].getKey()));
				}

				// With identifier "06", columns ending "_CURRENCYAMOUNT" are formatted with the
				// currency code found in the row tags. Otherwise a configured CURRENCY column
				// whose value is not a CurrencyValue is formatted the same way.
				if (sDataTypeIdentifier.equals("06")) {

					if (allColumnKeys[column].endsWith("_CURRENCYAMOUNT")) {
						columnsVal = formatAmountsInCell(rowTags, allColumnKeys[column], (BigDecimal) arrValues.get(column)[row], getConverterData().getUserLocale());
						isCurrencyCell = true;
					} else {
						for (int count = 0; count < columnDataTypes.length; count++) {
							if (columnDataTypes[count].equals(DataType.CURRENCY) && (columnNames[count].equals(allColumnKeys[column]))) {
								if (!(arrValues.get(column)[row] instanceof com.fennomex.bankfusion.core.CurrencyValue)) {
									columnsVal = formatAmountsInCell(rowTags, allColumnKeys[column], (BigDecimal) arrValues.get(column)[row], getConverterData().getUserLocale());
									isCurrencyCell = true;
									break;
								}
							}
						}

					}

				}
				// A CurrencyValue whose class gives an empty identifier is treated as "06".
				if ("".equals(sDataTypeIdentifier) && (CurrencyValue.class.getName().equals(arrValues.get(column)[row].getClass().getName()))) {
					sDataTypeIdentifier = "06";
				}
			} else {
				dataTypeIndex = getDataTypeIndex(columnNames, allColumnKeys, columnDataTypes.length, column);
				if (dataTypeIndex != -1) {
					sDataTypeIdentifier = ConverterUtils.getDataTypeIdentifier(columnDataTypes[dataTypeIndex].toString());
				}
			}
			// SELECT cells set the selection. In multi-select, TRUE or a string that
			// Boolean.valueOf reads as true selects the row. Hidden-on-screen grids select every
			// row. Single-select keeps only the first TRUE. Example: single-select values [false,
			// TRUE, TRUE] give {1}.
			if ("SELECT".equalsIgnoreCase(allColumnKeys[column])) {
				if (multiSelect) {
					if (arrValues.get(column)[row] instanceof String) {
						if (Boolean.valueOf(arrValues.get(column)[row].toString())) {
							selectedRowIndices.add(row);
						}
					} else if (Boolean.TRUE.equals(arrValues.get(column)[row])) {
						selectedRowIndices.add(row);
					}
				} else if (isHiddenOnScreen) {
					selectedRowIndices.add(row);
				} else if (selectedRowIndices.isEmpty() && Boolean.TRUE.equals(arrValues.get(column)[row])) {
					selectedRowIndices.add(row);
				}
			}

			// A null value produces no entry for that column in the row map.
			if (arrValues.get(column)[row] != null) {
				if (arrValues.get(column)[row] instanceof CurrencyValue) {
					// A null result, from a missing amount or currency code, is stored as an empty
					// string.
					columnsVal = formatCurrencyCell(arrValues.get(column)[row], getConverterData().getUserLocale());
					isCurrencyCell = true;
				}
				if (isCurrencyCell) {
					columns.put(ConverterUtils.formatColumn(sDataTypeIdentifier + allColumnKeys[column]), (columnsVal != null) ? columnsVal : "");
				} else if (("04".equalsIgnoreCase(sDataTypeIdentifier)) || ("11".equals(sDataTypeIdentifier)) || ("12".equals(sDataTypeIdentifier))) {
					columns.put(ConverterUtils.formatColumn(sDataTypeIdentifier + allColumnKeys[column]), formatDate(arrValues.get(column)[row]));
				} else if ("06".equalsIgnoreCase(sDataTypeIdentifier)){
					String columnClassName = arrValues.get(column)[row].getClass().getName();
					// toPlainString avoids exponent notation, e.g. 1E+3 becomes "1000".
					if(columnClassName.endsWith("BIGDECIMAL")||columnClassName.endsWith("BigDecimal")){
						columns.put(ConverterUtils.formatColumn(sDataTypeIdentifier + allColumnKeys[column]), ((BigDecimal) arrValues.get(column)[row]).toPlainString());
					}else{
						columns.put(ConverterUtils.formatColumn(sDataTypeIdentifier + allColumnKeys[column]), arrValues.get(column)[row].toString());
					}	
				} else {
					// Other values are stored as trimmed strings.
					columns.put(ConverterUtils.formatColumn(sDataTypeIdentifier + allColumnKeys[column]), String.valueOf(arrValues.get(column)[row]).trim());
				}
			}
		} else if ((allColumnKeys.length > column) && (allColumnKeys[column] != null)) {

			// No value array for this column: the configured type's initial value is used, or an
			// empty string for identifier "04". A column with no configured type gets no entry.
			dataTypeIndex = getDataTypeIndex(columnNames, allColumnKeys, columnDataTypes.length, column);

			if (dataTypeIndex != -1) {

				if (ConverterUtils.getDataTypeIdentifier(columnDataTypes[dataTypeIndex].toString()).equals("04")) {
					columns.put(ConverterUtils.formatColumn(ConverterUtils.getDataTypeIdentifier(columnDataTypes[dataTypeIndex].toString()) + allColumnKeys[column]), "");
				} else {
					columns.put(ConverterUtils.formatColumn(ConverterUtils.getDataTypeIdentifier(columnDataTypes[dataTypeIndex].toString()) + allColumnKeys[column]), columnDataTypes[dataTypeIndex].getInitialValue()
							.toString());
				}

			}
		} else {
			columns.put(ConverterUtils.formatColumn("03" + allColumnKeys[column]), "");
		}
	}
	
	/**
	 * Extracts the currency code and amount from the CurrencyValue object.
	 * Formats the amount according to the currency code.
	 * 
	 * @param currencyObjCell
	 * @param userLocale
	 * @return the formatted amount, or null when amount or currency code is missing
	 */
	public static String formatCurrencyCell(final Object currencyObjCell, Locale userLocale){
		// Expects a CurrencyValue, because of the cast. Returns null when the amount is null or
		// the code is null, empty or a single space. A null locale falls back to the JVM default.
		String formattedStr = null;
		final CurrencyValue currencyTag = (CurrencyValue) currencyObjCell;
		final String currencyCode = currencyTag.getCurrencyCode();
		final BigDecimal currencyAmount = currencyTag.getAmount();
		if((currencyAmount != null) && (currencyCode != null) && !currencyCode.isEmpty() && !currencyCode.equals(" ")) {
			if (userLocale == null) {
				userLocale = Locale.getDefault();
			}
			formattedStr = CurrencyFormatter.convertCurrencyForLocale(currencyAmount, currencyCode, userLocale);
		}
		return formattedStr;
	}

	/**
	 * Format the amounts in cells with currency code present in the cell of the
	 * currency code column corresponding to the respective amount collumn. Amount is
	 * formated based on the corresponding currency code
	 * 
	 * @param vectorRowMap
	 * @param columnKey
	 * @param arrayValue
	 * @param locale
	 * @return the formatted amount
	 */
	public static String formatAmountsInCell(HashMap vectorRowMap, String columnKey, BigDecimal arrayValue, Locale locale) {
		// CurrencyHelper finds the currency code for this amount column in the row's tag map;
		// CurrencyFormatter then formats the amount for that code and locale.
		String currencyCode, columnsVal;
		currencyCode = CurrencyHelper.getCurrencyCode(vectorRowMap, columnKey);
		columnsVal = CurrencyFormatter.convertCurrencyForLocale(arrayValue, currencyCode, locale);
		return columnsVal;
	}

	/**
	 * Linear, case-sensitive search of the first columnDataTypesSize names for the key at the
	 * given column position; returns -1 when no name matches.
	 */
	private int getDataTypeIndex(String[] columnNames, String[] allColumnKeys, int columnDataTypesSize, int column) {
		for (int index = 0; index < columnDataTypesSize; index++) {
			if (columnNames[index].equals(allColumnKeys[column])) {
				return index;
			}
		}
		return -1;
	}

	private List<IColumnHeader> getColumnHeaders(String[] columnTitles, String[] modifiedGridColumns, String[] columnKeys, String[] allColumnKeys, DataType[] columnDataTypes, Hashtable columnValidators, int[] columnWidths,
		boolean[] columnsUpdatable, int maxTableWidth) {
		// Makes one header per title, skipping SELECT columns. Widths, types, editable flags and
		// the prefixed keys in columnKeys are all indexed like columnTitles.
		IColumnHeader columnHeader = null;
		List<IColumnHeader> columnList = new ArrayList<IColumnHeader>();
		String columnWidth;
		int incrementalColumnWidth = 0; 

		for (int index = 0; index < columnTitles.length; index++) {
			columnWidth = "";
			if (!(modifiedGridColumns[index].equalsIgnoreCase("SELECT"))) {
				columnHeader = UXFactory.getColumnHeaderInstance();
				for (int colKeysCount = 0; colKeysCount < allColumnKeys.length; colKeysCount++) {
					// The two-character type prefix is stripped for a case-insensitive match, then
					// put back on the table's spelling so the field matches the cell keys.
					if (columnKeys[index].substring(2).equalsIgnoreCase(allColumnKeys[colKeysCount])) {
						columnHeader.setField(columnKeys[index].substring(0, 2) + allColumnKeys[colKeysCount]);
						break;
					}
				}

				if ((columnWidths != null) && (columnWidths.length > 0)) {
					 // Widths below 30px are raised to 30 and added to a running total. The last
					 // column becomes "100%" when the total is below the table width and the gap
					 // is over 25px with fewer than 9 columns, or over 100px with 9 or more.
					 // Example: widths [100, 200] in a 400px table leave a 100px gap, so the last
					 // column is "100%".
					 if(columnWidths[index] < 30){
							columnWidths[index] = 30;
						}
						incrementalColumnWidth += columnWidths[index];
						if (index == columnTitles.length - 1) {

							int diffWidth = (maxTableWidth-incrementalColumnWidth);
							if ((incrementalColumnWidth < maxTableWidth) &&((columnTitles.length < 9 ) && 
									(diffWidth > 25) || ((columnTitles.length >= 9) &&(diffWidth > 100)))) {
								columnHeader.setWidth("100%");
							} else {
								columnHeader.setWidth(columnWidths[index] + "px");
							}
						} else {
							columnHeader.setWidth(columnWidths[index] + "px");
						}
						
					} else {
					columnHeader.setWidth(columnWidth);
				}
				columnHeader.setName(columnTitles[index]);
				int type = columnDataTypes[index].getType();
				// Locales starting with "fa" center every column; otherwise the numeric and
				// currency types are right-aligned.
				if ((UXThreadLocal.get().getLocale().length() >= 2) &&
						(UXThreadLocal.get().getLocale().substring(0, 2).equals("fa")) ) {
					columnHeader.setTextAlignment("text-align: center;");
				} else if ((type == DataType.INTEGER.getType()) || (type == DataType.FLOAT.getType()) || (type == DataType.DOUBLE.getType()) || (type == DataType.BIGDECIMAL.getType()) ||
					(type == DataType.CURRENCY.getType()) || (type == DataType.SHORT.getType()) || (type == DataType.LONG.getType())) {
					columnHeader.setTextAlignment("text-align: right;");
				}
				columnHeader.setDatatype(String.valueOf(columnDataTypes[index]));
				// Columns become editable only without add/remove row support.
				if (!addRemoveRowSupport && (columnsUpdatable != null) && columnsUpdatable[index]) {
					columnHeader.setEditable(true);
				}
				if (type == DataType.BOOLEAN.getType()) {
					columnHeader.setType("checkbox");
				}
				if (columnValidators != null) {
					// Validators are keyed by the unprefixed column key. The first whose metadata
					// resource ID is "INValidator", ignoring case, turns the column into a select
					// list.
					ArrayList validatorList = (ArrayList) columnValidators.get(columnKeys[index].substring(2));
					if (validatorList != null) {
						Iterator<?> itrValidators = validatorList.iterator();
						ValidatorHelper validationHelper = null;
						while (itrValidators.hasNext()) {
							validationHelper = (ValidatorHelper) itrValidators.next();
							if (validationHelper != null) {
								String resourceID = (String) validationHelper.getMetaData().get("300");
								if ("INValidator".equalsIgnoreCase(resourceID)) {
									List paramList = ConverterUtils.initialiseValidatorParams(validationHelper, getConverterData().getData(), false);
									columnHeader.setType("select");
									List<String> options = new ArrayList<String>();
									List<String> values = new ArrayList<String>();
									if (paramList != null) {
										Iterator iterator = paramList.iterator();

										while (iterator.hasNext()) {
											// Each parameter holds values at index 1 and labels at
											// index 3, either as arrays or as single objects. A
											// repeated value keeps its first label, e.g. values
											// [A, B, A] with labels [x, y, z] give [A, B] and [x,
											// y].
											Object[] object = (Object[]) (Object[]) iterator.next();
											Object value = object[1];
											Object option = object[3];
											if (value != null && option != null) {
												if (value.getClass().isArray()) {
													Object[] selectableValues = (Object[]) (Object[]) value;
													Object[] selectableOptions = (Object[]) (Object[]) option;

													for (int i = 0; i < selectableValues.length; i++) {
														if (values.contains(String.valueOf(selectableValues[i])) == false) {
															values.add(String.valueOf(selectableValues[i]));
															options.add(String.valueOf(selectableOptions[i]));
														}
													}
												} else {
													if (values.contains(String.valueOf(object[1])) == false) {
														values.add(String.valueOf(object[1]));
														options.add(String.valueOf(object[3]));
													}

												}
											}
										}
									}
									columnHeader.setValues(values);
									columnHeader.setOptions(options);
									break;
								}
							}
						}
					}
				}
				columnList.add(columnHeader);
			} else {
				// A skipped SELECT column still adds 30px to the running width total.
				incrementalColumnWidth +=30;
			}
		}
		return columnList;
	}

	/**
	 * Add, remove and save events are added only with add/remove support; the editRow event is
	 * always added.
	 */
	private void creatGridToolBarEvents(IUITableControl tableControl, HashMap<String, String> addRowMapping, Hashtable<String, Object> eventsHashtable) {
		if (addRemoveRowSupport) {
			IUIEvent addRowEvent = getGridEvent("addRow", tableControl, addRowMapping, eventsHashtable);
			IUIEvent removeRowEvent = getGridEvent("removeRow", tableControl, addRowMapping, eventsHashtable);
			IUIEvent saveRowEvent = getGridEvent("saveRow", tableControl, addRowMapping, eventsHashtable);
			tableControl.addEvent(addRowEvent);
			tableControl.addEvent(removeRowEvent);
			tableControl.addEvent(saveRowEvent);

		}
		IUIEvent editRowEvent = getGridEvent("editRow", tableControl, addRowMapping, eventsHashtable);
		tableControl.addEvent(editRowEvent);
	}

	/**
	 * editRow fires on selection and the others on click. callService is added unless scalar
	 * mapping is on without add/remove support, and srcFormId is written into the map returned by
	 * the event handler.
	 */
	private IUIEvent getGridEvent(String eventName, IUITableControl tableControl, HashMap<String, String> addRowMapping, Hashtable<String, Object> eventsHashtable) {
		IUIEvent gridEvent = UXFactory.getUIEventInstance();
		HashMap paramsMap = new HashMap();
		if ("editRow".equals(eventName)) {
			gridEvent.setEventOnSelected();
			if (scalarRowMappingSupport) {
				paramsMap.put(PRESERVE_READ_ONLY, true);
			}
		} else {
			gridEvent.setEventOnClick();
		}
		HashMap<String, String> callServiceMap = getConverterData().getEventHandler().getCallServicePayload(eventName, tableControl, eventsHashtable, getConverterData().getRuntimeMFID());
		paramsMap.put("controlId", tableControl.getId());

		if ((addRowMapping != null) && !addRowMapping.isEmpty()) {
			paramsMap.put("requestMapping", addRowMapping);
		}

		if ((!scalarRowMappingSupport || addRemoveRowSupport) && (callServiceMap != null) && !callServiceMap.isEmpty()) {
			callServiceMap.put("srcFormId", getConverterData().getRuntimeMFID());
			paramsMap.put("callService", callServiceMap);
		}

		gridEvent.setActionJavaScript(eventName, UXFactory.getJsonString(paramsMap));
		return gridEvent;
	}

	public WebEventHandler getEventHandler() {
		return eventHandler;
	}

	public void setEventHandler(WebEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	@Override
	public void setFooter(IUIControl uiControl) {
		// The footer flag is set only for invisible controls whose type is not in CONTROL_TYPES.
		if (uiControl.isVisible() || (ConverterConstants.CONTROL_TYPES.contains(uiControl.getType()))) {
			//No setting of footer
		} else {
			// Don't display footer
			uiControl.setFooter(true);
		}

	}

	public void setOffScreenTagName(String offScreenTagName) {
		this.offScreenTagName = offScreenTagName;

	}

	/**
	 * Formats the date value for display.
	 * 
	 * @param dateObj
	 * @return the formatted date label
	 */
	private String formatDate(Object dateObj) {
		// Passes an empty string as the second argument of formatDateLabel.
		return DateFormatUtility.formatDateLabel(dateObj, "");
	}

	/**
	 * This will put the columns and their values to the buffer and returns the number of rows
	 * 
	 * @param vtTable
	 * @param columnKeysInfo
	 * @param allColumnKeys
	 * @param arrValues
	 * @param arrValuesWithColumn
	 * @return the number of rows, or -99 when no column was found
	 */
	private int setValuesToBufferWithColumnInfo(VectorTable vtTable, List<String> columnKeysInfo, String[] allColumnKeys, ArrayList<Object[]> arrValues, LinkedHashMap<String, Object[]> arrValuesWithColumn) {
		// Each key is looked up ignoring case. A missing column falls back to the BOID column's
		// values unless the screen keys include BOID or the key is SRNO, SELECT or VERSIONNUM.
		// Found arrays are kept in key order in both buffers.
		int numRows = -99;
		Object[] column = null;
		if (vtTable != null) {
			for (String columnKey : allColumnKeys) {
				column = vtTable.getColumnIgnoreCase(columnKey);
				if ((column == null) && !columnKeysInfo.contains("BOID") && !(columnKey.equalsIgnoreCase("SRNO"))
						&& !(columnKey.equalsIgnoreCase("SELECT")) && !(columnKey.equalsIgnoreCase("VERSIONNUM"))) {
					column = vtTable.getColumn("BOID");
				}
				if (column != null) {
					arrValues.add(column);
					arrValuesWithColumn.put(columnKey, column);
					// The first found column sets numRows, and later ones keep the larger length,
					// e.g. lengths 3 then 5 give 5.
					numRows = (numRows != -99) && (numRows >= column.length) ? numRows : column.length;
				}
			}
		}
		return numRows;
	}
}
