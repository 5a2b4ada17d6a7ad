/*
 * Shared constants for the converter code: integer lists of control and button types, captions of
 * navigational buttons, string keys, prefixes and markers, and the index and values of the
 * allow-in-offline flag that BankFusionMenu reads from a menu item's display properties.
 */
package com.oblatro.bankfusion.uxp.common;

import com.oblatro.bankfusion.common.constant.CommonConstants;

import java.util.Arrays;
import java.util.List;

public class ConverterConstants {

    /**
     * Arrays.asList returns fixed-size lists, so add or remove throws
     * UnsupportedOperationException, although set can still replace elements.
     */
    public static final List<Integer> CONTROL_TYPES = Arrays.asList(6, 11, 15, 7);

    public static final List<Integer> BUTTON_TYPES_TO_IGNORE = Arrays.asList(CommonConstants.TYPE_CALENDAR,
            CommonConstants.TYPE_CLOSE, CommonConstants.TYPE_REFRESH, CommonConstants.TYPE_HELP,
            CommonConstants.TYPE_FIRST);

    public static final List<String> NAVIGATIONAL_BUTTONS = Arrays.asList("Help", "Refresh", "Refresh Previous",
            "Next", "Previous", "First", "First Button", "Close");

    public final static String TIMESTAMP_ATTRIBUTE = "ATTR_TIMESTAMP";
    public static final String CURRCODE_FIELDNAME = "_CurrCode";
    public static final String NEXT = "Next";
    public static final String PREVIOUS = "Previous";
    public static final String RESET = "Reset";
    public static final String CLOSE = "Close";
    public static final String STEPID = "STD";
    public static final String TABLERESULTMODEL = "TRM";
    public static final String VECTOR_DATA = "VectorData";
    public static final String ON_CLICK = "onClick";
    public static final String EXPECTED_VALUES_KEY = "expectedValues";
    public static final String GRID_HEADER_KEY = "gridHeaders";

    public static final String HIDDEN_VECTOR = "_HiddenVector";
    public static final String OFFSCREEN_CONTROL_PREFIX = "OffScreen_";
    public static final String HIDDEN_LABEL = "hiddenLabel";
    public static final String ID = "Id";
    public static final String CONTAININGPANEL = "496";
    public static final String RIGHT="R";

    /**
     * Index of the allow-in-offline flag in the menu item display properties, and its values.
     */
    public static final int ALLOWINOFFLINE = 3;
    /**
     * getAllowInOfflineIntStatus returns 1 only for the text "1" and 0 for everything else;
     * BankFusionMenu keeps items with 0 active when the host is not online.
     */
    public static final int ALLOWINOFFLINE_ONLINE = 1;
    public static final int ALLOWINOFFLINE_OFFLINE = 0;
    public static final String LC_LANG_COUNTRY_SEPR = "-";
    public static final String OPTIONAL_BOOLEAN_NOTSELECTED = "Not Selected";
}
