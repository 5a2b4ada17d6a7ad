/*
 * Turns a submitted screen's form fields, each keyed by a two-character type prefix plus a field
 * name, into a map of typed values for the back end. convertToBankFusionInputdata walks every key,
 * strips the prefix, normalises native digits and the text "null", and picks a conversion by
 * prefix: numbers, decimals, dates, flags, bytes or JSON grids. Grid fields are parsed into row
 * maps, and each cell is converted by its own column prefix through checkForSelectandUpdate and
 * removePrefixAndGetValueFromGridColumns. createVectorTable then packs the rows into a
 * VectorTable, with paging details read from a companion "_pagingData" field. Selected-row data
 * for grids is gathered under the shared "069" entry of the result map.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.google.gson.reflect.TypeToken;
import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.DateFormatUtility;
import com.oblatro.bankfusion.uxp.common.LanguageTranslator;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.core.BFUndefined;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.VectorTable;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class contains methods to convert front-end data to back-end data based on the prefixed value.
 *
 */
public class ScreenBasedRequestConverter {

    /**
     * Keys ending with this are stored as plain strings under the name without its prefix,
     * skipping all type conversion.
     */
    private static final String COMBO_DESCRIPTION = "COMBO_DESC_VAL";
    /**
     * Appended to "03" plus a grid's name to find the raw form field holding that grid's paging
     * JSON.
     */
    private static final String PAGING_SUFFIX = "_pagingData";
    /**
     * Exact key of a form field whose value is a JSON map of combo names to JSON row lists.
     */
    private static final String COMBOLIST = "COMBOLIST";
    /**
     * Exact key of a form field whose value is a JSON string array, stored as String[] under this
     * same full key.
     */
    private static final String READONLY = "STATE_READONLY";

    private static final transient Log LOG = LogFactory.getLog(ScreenBasedRequestConverter.class.getName());

    /**
     * Accepts a {@code formData} object and returns a {@code HashMap}
     */
    public static HashMap<String, Object> convertToBankFusionInputdata(Map<String, String> formData, String action)
            throws Exception {
        // Each accepted field gives one entry keyed by its name without the two-character prefix,
        // e.g. "01AGE"="42" becomes "AGE"→42. Number format errors and date parse failures are not
        // caught here and propagate out of this method.
        HashMap<String, Object> map = new HashMap<String, Object>();
        Set<?> set;
        set = formData.keySet();

        if (set != null) {
            for (Iterator<?> itr = set.iterator(); itr.hasNext();) {
                String key = (String) itr.next();
                String value = formData.get(key);

                // Logs the raw value, before digit translation.
                LOG.debug(key + ":" + value);
                if(key != null && key.length() > 2 && !"expectedValues".equalsIgnoreCase(key) && !"associatedControlName".equalsIgnoreCase(key)){
                String prefix = key.substring(0, 2);
                // To remove prefix from the key
                String newKey = key.substring(2);

                // Convert native digits used in other languages to English numerals
                value = LanguageTranslator.translateToEngNumerals(formData.get(key), prefix);

                // The literal text "null", in any case, is treated as empty, so numeric prefixes
                // then default to zero and date prefixes to null.
                if ("null".equalsIgnoreCase(value)) {
                    value = "";
                }

                if (!(key.endsWith(COMBO_DESCRIPTION))) {

                    // Prefix "03" is plain text stored unconverted; this includes each grid's
                    // companion paging field, so "03ACCOUNTS_pagingData" also lands in the map as
                    // "ACCOUNTS_pagingData".
                    if(prefix.equalsIgnoreCase("03")){
                        map.put(newKey, value);
                    	continue;                    	
                    } else if (key.equals(COMBOLIST)) {
                        HashMap<String, String> all = UXFactory.getObjectFromJson(value,
                                UXFactory.getHashMapTypeToken());

                        // Each entry's value is itself a JSON row list; a non-empty list is stored
                        // as raw row maps (not a VectorTable) under the entry name minus its first
                        // two characters, and an empty or null list adds nothing.
                        for (Iterator iter = all.keySet().iterator(); iter.hasNext();) {
                            String mapKey = (String) iter.next();
                            String arr = all.get(mapKey);
                            ArrayList<HashMap<String, Object>> allRows = UXFactory.getObjectFromJson(arr,
                                    UXFactory.getGridTypeToken());

                            if (allRows != null && !allRows.isEmpty()) {
                                map.put(mapKey.substring(2), allRows);
                            }
                        }

                    }else if (key.equals(READONLY)) {
                        String[] allRows = UXFactory.getObjectFromJson(value, new TypeToken<String[]>(){}.getType());
                        map.put(key, allRows);

                    } else if (key.equalsIgnoreCase("applicationData") && value.contains("OriginatorComment")){

                        // Only applicationData whose text mentions OriginatorComment is unpacked
                        // here; otherwise it falls through to the prefix switch, where prefix "ap"
                        // matches nothing and the raw JSON is stored under the full key.
                        HashMap<String, String> all = UXFactory.getObjectFromJson(value,UXFactory.getHashMapTypeToken());
                        // Only three inner keys are taken, each matched case-insensitively and
                        // only when non-null, and stored under the inner key as written in the
                        // JSON; the applicationData entry itself is not added.
                        for (Iterator iter = all.keySet().iterator(); iter.hasNext();) {
                        String mapKey = (String) iter.next(); 
                            if (all.get(mapKey)!=null && mapKey.equalsIgnoreCase("OriginatorComment")){
                                Vector<Vector<String>> allRows = UXFactory.getObjectFromJson(all.get(mapKey), new TypeToken<Vector<Vector<String>>>(){}.getType());
                                map.put(mapKey, allRows);
                            }else if (all.get(mapKey)!=null && mapKey.equalsIgnoreCase("ReferralTaskid")){
                                Object[] allRows = UXFactory.getObjectFromJson(all.get(mapKey), new TypeToken<Object[]>(){}.getType());
                                map.put(mapKey, allRows);
                            }else if (all.get(mapKey)!=null && mapKey.equalsIgnoreCase("ReferralDescription")){
                                Object[] allRows = UXFactory.getObjectFromJson(all.get(mapKey), new TypeToken<Object[]>(){}.getType());
                                map.put(mapKey, allRows);
                            }
                        }
                    } else{
                    // Numeric prefixes 01, 05, 02, 15 and 14 give Integer, Double, Float, Long and
                    // Short, and an empty value gives zero of that type rather than leaving the
                    // key out.
                    if (prefix.equalsIgnoreCase("01")) {
                        if(value != null && !value.isEmpty()){
                            map.put(newKey, Integer.valueOf(value));
                        } else{
                            map.put(newKey, 0);
                        }
                    } else if (prefix.equalsIgnoreCase("05")) {
                        if(value != null && !value.isEmpty()){
                            map.put(newKey, Double.valueOf(value));
                        }else{
                            map.put(newKey, 0.0);
                        }

                    } else if (prefix.equalsIgnoreCase("02")) {
                        if(value != null && !value.isEmpty()){
                            map.put(newKey, Float.valueOf(value));
                        }else{
                            map.put(newKey, 0.0f);
                        }
                    } else if (prefix.equalsIgnoreCase("15")) {
                        if(value != null && !value.isEmpty()){
                            map.put(newKey, Long.valueOf(value));
                        }else{
                            map.put(newKey, 0l);
                        }
                    } else if (prefix.equalsIgnoreCase("14")) {
                        if(value != null && !value.isEmpty()){
                            map.put(newKey, Short.valueOf(value));
                        }else{
                            map.put(newKey, (short) 0);
                        }
                    } else if (prefix.equalsIgnoreCase("06")) {
                        // Decimal amounts go through ConverterUtils.removeCurrencyFormatting
                        // before BigDecimal parsing; an empty value gives BigDecimal.ZERO.
                        if(value != null && !value.isEmpty()){
                            map.put(newKey, new BigDecimal(ConverterUtils.removeCurrencyFormatting(value)));
                        }else{
                            map.put(newKey, BigDecimal.ZERO);
                        }
                        
                    } else if (prefix.equalsIgnoreCase("04")) {
                        // Date, time and timestamp prefixes (04, 12, 11) store an explicit null
                        // for an empty value, so the key is present with no value.
                        if(value != null && !value.isEmpty()){
                            HashMap<String, DataType> dateFormatMap = new HashMap<String, DataType>();
                            dateFormatMap.put("009", DataType.DATE);

                            map.put(newKey, new Date(DateFormatUtility.parse(value, null, DataType.DATE).getTime()));
                        }else{
                            map.put(newKey, null);
                        }

                    } else if (prefix.equalsIgnoreCase("12")) {
                        if(value != null && !value.isEmpty()){
                            HashMap<String, DataType> dateFormatMap = new HashMap<String, DataType>();
                            dateFormatMap.put("009", DataType.TIME);

                            // The first character of a time value is dropped before parsing.
                            map.put(newKey, new Time(DateFormatUtility.parse(value
                                    .substring(1, value.length()), null, DataType.TIME).getTime()));
                        }else{
                            map.put(newKey, null);
                        }
                    } else if (prefix.equalsIgnoreCase("11")) {
                        if(value != null && !value.isEmpty()){
                            HashMap<String, DataType> dateFormatMap = new HashMap<String, DataType>();
                            dateFormatMap.put("009", DataType.TIMESTAMP);

                            map.put(newKey, new Timestamp(DateFormatUtility.parse(value, null, DataType.TIMESTAMP)
                                    .getTime()));
                        }else{
                            map.put(newKey, null);
                        }
                    } else if (prefix.equalsIgnoreCase("08")) {
                        // For grid prefix 08, the JSON row list becomes a VectorTable, and the
                        // first selected row is recorded under "069", keyed by the grid name.
                        ArrayList<HashMap<String, Object>> allRows = UXFactory.getObjectFromJson(value,
                                UXFactory.getGridTypeToken());

                        if (allRows != null && !allRows.isEmpty()) {
                            // The copy lets getSelectedRows remove unselected rows without
                            // touching allRows, the list the table is built from.
                            ArrayList<HashMap<String, Object>> tmpRows = new ArrayList<HashMap<String, Object>>();
                            tmpRows.addAll(allRows);

                            VectorTable vectorData = createVectorTable(allRows);
                            updatePagingData(vectorData, formData, newKey);

                            map.put(newKey, vectorData);
                            getSelectedRows(tmpRows);

                            // Rows without a 09SELECT flag count as selected, so with no flags at
                            // all this picks the first row. The row is converted again by
                            // checkForSelectandUpdate, so its keys lose their prefixes and it
                            // gains a SELECT value.
                            if (!tmpRows.isEmpty()) {
                                HashMap<?, ?> selectedRow = checkForSelectandUpdate(tmpRows.get(0));
                                addToSelectedRowMetadata(map, newKey, selectedRow);
                            }

                        } else {
                            // Empty or null grid JSON still yields an empty VectorTable, so the
                            // grid key is always present.
                            VectorTable vectorData = new VectorTable();
                            map.put(newKey, vectorData);
                        }
                    } else if (prefix.equalsIgnoreCase("10")){
                        // Prefix 10 grids store the whole table both under the grid name and
                        // inside the "069" map, which they share with the selected rows of 08
                        // grids.
                        ArrayList<HashMap<String, Object>> allRows = UXFactory.getObjectFromJson(value,
                                UXFactory.getGridTypeToken());

                        if (allRows != null && !allRows.isEmpty()) {

                            VectorTable vectorData = createVectorTable(allRows);
                            updatePagingData(vectorData, formData, newKey);

                            map.put(newKey, vectorData);

                            HashMap hmSelected = map.get("069") != null ? (HashMap) map.get("069") : new HashMap();
                            hmSelected.put(newKey, vectorData);
                            map.put("069", hmSelected);



                        } else {
                            VectorTable vectorData = new VectorTable();
                            map.put(newKey, vectorData);
                        }
                    }                           
                    else if (prefix.equalsIgnoreCase("07")) {
                        // Prefixes 07, 09, 13, 16, 18 and 17 add no entry at all for an empty
                        // value, unlike the numeric and date prefixes.
                        if(value!= null && !value.isEmpty()){
                            // Only the first character is kept, e.g. "YES" becomes 'Y'.
                            map.put(newKey, value.charAt(0));
                        }

                    } else if (prefix.equalsIgnoreCase("09")) {
                        if(value!= null && !value.isEmpty()){
                            // "Not Selected" maps to the string form of BFUndefined; any other
                            // text becomes a Boolean, which is true only for "true" in any case.
                            if(value.equals("Not Selected")){
                                map.put(newKey, BFUndefined.getInstance().toString());
                            }else{
                                map.put(newKey, Boolean.valueOf(value));
                            }
                        }

                    } else if (prefix.equalsIgnoreCase("13")) {
                        if(value!= null && !value.isEmpty()){
                            // getBytes encodes with the platform default charset.
                            map.put(newKey, value.getBytes());
                        }

                    } else if (prefix.equalsIgnoreCase("16")) {
                        if(value!= null && !value.isEmpty()){
                            // The character code is cast to a byte, e.g. "A" becomes 65, whereas
                            // grid cells with prefix 16 parse decimal text instead.
                            map.put(newKey, (byte)value.charAt(0));
                        }
                    } else if (prefix.equalsIgnoreCase("18")) {
                        if(value!= null && !value.isEmpty()){
                            // Here the value, not the field name, becomes the key, mapped to TRUE:
                            // "18X"="ACTION1" adds "ACTION1"→TRUE.
                            map.put(value, Boolean.TRUE);
                        }
                    } else if (prefix.equalsIgnoreCase("17")) {
                        if(value!= null && !value.isEmpty()){
                            map.put(newKey, value);
                        }
                    } else if (prefix.equalsIgnoreCase("19")) {
                        // Prefix 19 grids get a VectorTable with paging data but no "069"
                        // selection entry.
                        ArrayList<HashMap<String, Object>> allRows = UXFactory.getObjectFromJson(value,
                                UXFactory.getGridTypeToken());

                        if (allRows != null && !allRows.isEmpty()) {

                            VectorTable vectorData = createVectorTable(allRows);
                            updatePagingData(vectorData, formData, newKey);

                            map.put(newKey, vectorData);
                        } else {
                            VectorTable vectorData = new VectorTable();
                            map.put(newKey, vectorData);
                        }
                    } else {
                        // Unknown prefixes keep the full key, prefix included, with the translated
                        // string value.
                        map.put(key, value);
                    }
                    }
                } else {
                    // COMBO_DESC_VAL fields are stored as strings under the name without prefix.
                    map.put(newKey, value);
                }
            } else {
                // Null keys, keys of two characters or fewer, expectedValues and
                // associatedControlName are stored as given, with the untranslated value.
                map.put(key, value);
            }
            }
        }
        return map;
    }

    /**
     * Adds one grid's selected row to the "069" map, which maps grid names to row data and is
     * created on first use; a later put for the same grid name replaces the earlier entry.
     */
    private static void addToSelectedRowMetadata(HashMap<String, Object> map, String newKey, HashMap<?, ?> selectedRow) {

        if (map.get("069") == null) {
            HashMap hmSelected = new HashMap();
            hmSelected.put(newKey, selectedRow);
            map.put("069", hmSelected);

        } else {
            HashMap hmSelected = (HashMap) map.get("069");
            hmSelected.put(newKey, selectedRow);
        }

    }


    /**
     * The row at index 0, after prefix stripping, defines the columns and sizes the table to
     * allRows.size(); every later row is converted the same way and placed at its own index. Null
     * or empty rows are skipped.
     */
    private static VectorTable createVectorTable(ArrayList<HashMap<String, Object>> allRows) {
        VectorTable vectorData = new VectorTable();
        Set<String> firstRowColumns = null;

        for (int index = 0; index < allRows.size(); index++) {
            if (allRows.get(index) != null && !allRows.get(index).isEmpty()) {
                HashMap<String, Object> row = checkForSelectandUpdate(allRows.get(index));

                if (index == 0) {
                    firstRowColumns = row.keySet();
                    vectorData.setRows(allRows.size(), row);
                } else {
                    // When a row's column count differs from the first row's, the columns it lacks
                    // are added with null, so the table gets a value for each first-row column.
                    if (firstRowColumns.size() != row.size()) {
                        for (String colName : firstRowColumns) {
                            if (!row.containsKey(colName)) {
                                row.put(colName, null);
                            }
                        }
                    }
                    vectorData.populateRow(row, index);
                }

            }
        }
        return vectorData;
    }

    /**
     * Filters the given list in place, removing rows whose 09SELECT flag is present and not
     * "true"; rows without the flag stay. A null or empty list is left alone.
     */
    private static void getSelectedRows(ArrayList<HashMap<String, Object>> allRows) {
        if (allRows != null && !allRows.isEmpty()) {
            ArrayList<HashMap<String, Object>> tmpRows = new ArrayList<HashMap<String, Object>>();
            tmpRows.addAll(allRows);

            for (Iterator<HashMap<String, Object>> itr = allRows.iterator(); itr.hasNext();) {
                HashMap<String, Object> currRow = itr.next();
                Object selRowIndex = currRow.get("09SELECT");

                if (selRowIndex != null && !Boolean.parseBoolean((String) selRowIndex)) {
                    itr.remove();
                }
            }

        }
    }

    /**
     * Returns a new map with prefix-free keys and converted values, plus a SELECT Boolean. SELECT
     * is taken from 09SELECT when present (true only for "true") and is otherwise TRUE; the
     * 09SELECT cell itself is not copied.
     */
    private static HashMap<String, Object> checkForSelectandUpdate(HashMap<?, ?> currRow) {
        HashMap<String, Object> updatedRow = new HashMap<String, Object>();

        if (currRow.get("09SELECT") != null) {
            updatedRow.put("SELECT", Boolean.valueOf((String) currRow.get("09SELECT")));
        } else {
            updatedRow.put("SELECT", Boolean.TRUE);
        }

        for (Iterator<?> itr = currRow.entrySet().iterator(); itr.hasNext();) {

            Map.Entry pairs = (Map.Entry) itr.next();

            if (!pairs.getKey().equals("09SELECT")) {
            	Object[] keyValuePair = removePrefixAndGetValueFromGridColumns(pairs);
                updatedRow.put((String)keyValuePair[0], keyValuePair[1]);                
            }
        }
        return updatedRow;
    }

	/**
	 * Converts one grid cell by its key's two-character prefix and returns {name without prefix,
	 * value}. Empty cells give null for most types, but BigDecimal.ZERO for 06 and false for 09.
	 * Unknown prefixes give null, and prefix 20 always gives the BFUndefined instance, whatever
	 * the cell holds.
	 */
	private static Object[] removePrefixAndGetValueFromGridColumns(Map.Entry pairs) {
		String prefix = ((String) pairs.getKey()).substring(0, 2);
		String newKey = ((String) pairs.getKey()).substring(2);
		Object value = null;
		String cellValue = LanguageTranslator.translateToEngNumerals((String) pairs.getValue(), prefix);

		if (prefix.equalsIgnoreCase("01")) {
			if(cellValue != null && !cellValue.isEmpty()){
				value = Integer.valueOf(cellValue);
			}

		} else if (prefix.equalsIgnoreCase("02")) {
			if(cellValue != null && !cellValue.isEmpty()){
				value = Float.valueOf(cellValue);
			}

		} else if (prefix.equalsIgnoreCase("05")) {
			if(cellValue != null && !cellValue.isEmpty()){	
				value = Double.valueOf(cellValue);
			}

		} else if (prefix.equalsIgnoreCase("06")) {
			if(cellValue != null && !cellValue.isEmpty()){
				cellValue = ConverterUtils.removeCurrencyFormatting(cellValue);
				// Unlike a top-level 06 field, any whitespace left after currency formatting is
				// removed is also stripped before parsing.
				value = new BigDecimal(cellValue.replaceAll("\\s", ""));
			} else {
				value = BigDecimal.ZERO;
			}
		} else if (prefix.equalsIgnoreCase("14")) {
			if(cellValue != null && !cellValue.isEmpty()){
				value = Short.valueOf(cellValue);
			}
		} else if (prefix.equalsIgnoreCase("07")) {
			if(cellValue != null && !cellValue.isEmpty()){
				// The first character is kept as a one-character String, not as a Character as for
				// top-level fields.
				value = String.valueOf(cellValue.charAt(0));
			}   

		} else if (prefix.equalsIgnoreCase("15")) {
			if(cellValue != null && !cellValue.isEmpty()){
				value = Long.valueOf(cellValue);
			}

		} else if (prefix.equalsIgnoreCase("09")) {
			value = Boolean.valueOf(cellValue);

		} else if (prefix.equalsIgnoreCase("16")) {
			if(cellValue != null && !cellValue.isEmpty()){
				value = Byte.valueOf(cellValue);
			} 
		} else if (prefix.equalsIgnoreCase("03")) {
			value = cellValue;
		}

		else if (prefix.equalsIgnoreCase("04")) {
			if(cellValue != null && !cellValue.isEmpty()){
				HashMap<String, DataType> dateFormatMap = new HashMap<String, DataType>();
				dateFormatMap.put("009", DataType.DATE);
				// A parse failure leaves the value null and is logged only when debug logging is
				// on; unlike a top-level field, it does not abort the conversion.
				try {
					value = new Date(DateFormatUtility.parse(cellValue, null,
							DataType.DATE).getTime());
				} catch (ParseException e) {
					if (LOG.isDebugEnabled()) {
						LOG.error("Key: " + (String) pairs.getKey() + " Value:" + (String) pairs.getValue());
						LOG.error("Exception while converting to date: " + e.getMessage());
					}
				}
			}
		} else if (prefix.equalsIgnoreCase("12")) {
			if(cellValue != null && !cellValue.isEmpty()){
				HashMap<String, DataType> dateFormatMap = new HashMap<String, DataType>();
				dateFormatMap.put("009", DataType.TIME);
				try {
					value = new Time(DateFormatUtility.parse((String) pairs.getValue(), null,
							DataType.TIME).getTime());
				} catch (ParseException e) {
					if (LOG.isDebugEnabled()) {
						LOG.error("Key: " + (String) pairs.getKey() + " Value:" + (String) pairs.getValue());
						LOG.error("Exception while converting to date: " + e.getMessage());
					}
				}
			}
		} else if (prefix.equalsIgnoreCase("11")) {
			if(cellValue != null && !cellValue.isEmpty()){
				HashMap<String, DataType> dateFormatMap = new HashMap<String, DataType>();
				dateFormatMap.put("009", DataType.TIMESTAMP);
				try {
					value = new Timestamp(DateFormatUtility.parse((String) pairs.getValue(), null,
							DataType.TIMESTAMP).getTime());
				} catch (ParseException e) {
					if (LOG.isDebugEnabled()) {
						LOG.error("Key: " + (String) pairs.getKey() + " Value:" + (String) pairs.getValue());
						LOG.error("Exception while converting to timestamp: " + e.getMessage());
					}
				}
			}
		} else if (prefix.equals("20")){
			value = BFUndefined.getInstance();
		}
		return new Object[]{newKey, value};
	}

    /**
     * Reads page number PN, row count NR and total pages TP as integers and the table result model
     * TRM as text, returned in that order; a missing or non-numeric count makes Integer.valueOf
     * throw NumberFormatException.
     */
    private static Object[] getPagingData(Map pagingData) {
        Integer pageNo = Integer.valueOf((String) pagingData.get("PN"));
        Integer numberOfRows = Integer.valueOf((String) pagingData.get("NR"));
        Integer totalPages = Integer.valueOf((String) pagingData.get("TP"));
        String tableResultModel = (String)pagingData.get("TRM");

        return new Object[] { pageNo, numberOfRows, totalPages, tableResultModel};
    }

    /**
     * Looks up the raw form field "03" + grid name + "_pagingData", e.g. "03ACCOUNTS_pagingData"
     * for grid ACCOUNTS, and parses it as a string map. STD becomes the step ID and the other
     * values go in through getPagingData; without that field the table is left unchanged.
     */
    private static void updatePagingData(VectorTable vectorData, Map<String, String> formData, String key) {
        HashMap pagingData = null;

        if (formData.get("03" + key + PAGING_SUFFIX) != null) {
            pagingData = UXFactory.getObjectFromJson(formData.get("03" + key + PAGING_SUFFIX),
                    new TypeToken<HashMap<String,String>>() {}.getType());
        }

        if ( pagingData != null) {
            vectorData.setStepID((String) pagingData.get("STD"));
            vectorData.setPagingData(getPagingData(pagingData));
        }
    }

}
