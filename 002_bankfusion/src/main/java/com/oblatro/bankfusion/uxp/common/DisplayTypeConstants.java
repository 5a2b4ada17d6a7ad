/*
 * Holds two-digit string prefixes, one for each data or display kind such as integer, date,
 * boolean or collection, plus the labels and ids of the add-row and delete-row buttons; the class
 * declares only constants.
 */
package com.oblatro.bankfusion.uxp.common;

public class DisplayTypeConstants {

	/**
	 * Each prefix is two characters long, and the twenty values run from "01" to "20" with no gaps
	 * or repeats.
	 */
	public static final String INTEGER_PREFIX = "01";
	public static final String FLOAT_PREFIX = "02";
	public static final String STRING_PREFIX = "03";
	public static final String DATE_PREFIX = "04";
	public static final String DOUBLE_PREFIX = "05";
	public static final String BIGDECIMAL_PREFIX = "06";
	public static final String CHAR_PREFIX = "07";
	public static final String VECTOR_PREFIX = "08";
	public static final String BOOLEAN_PREFIX = "09";
	public static final String ARRAYLIST_PREFIX = "10";
	public static final String TIMESTAMP_PREFIX = "11";
	public static final String TIME_PREFIX = "12";
	public static final String BYTES_PREFIX = "13";
	public static final String SHORT_PREFIX = "14";
	public static final String LONG_PREFIX = "15";
	public static final String BYTE_PREFIX = "16";
	public static final String OTHER_PREFIX = "17";
	public static final String RADIO_PREFIX = "18";
	public static final String COLLECTION_PREFIX = "19";
	public static final String BF_UNDEFINED_PREFIX = "20";

	/**
	 * Each button has a separate display value and id; the delete button shows "Delete Row" but
	 * its id is "RemoveRow".
	 */
	public static final String ADD_ROW_BUTTON_VALUE = "Add Row";
	public static final String REMOVE_ROW_BUTTON_VALUE = "Delete Row";
	public static final String ADD_ROW_BUTTON_ID = "AddRow";
	public static final String REMOVE_ROW_BUTTON_ID = "RemoveRow";

}
