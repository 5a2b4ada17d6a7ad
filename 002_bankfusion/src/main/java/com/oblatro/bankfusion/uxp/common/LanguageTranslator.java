package com.oblatro.bankfusion.uxp.common;

import com.oblatro.uxp.framework.api.service.UXThreadLocal;
import com.fennomex.bankfusion.core.attributes.AttributeTypeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * This class is responsible for translation of numerals between English and Farsi depending on
 *         the user's locale.
 * 
 */
public class LanguageTranslator {

    /**
     * The hash map is used to store the dataType[03,17,18,20] which does not need translation from
     * English to Farsi.
     */
    private static HashMap<String, String> CONVERTION_TO_IGNORE = new HashMap<String, String>(5);

    /**
     * Farsi specific locale which is to be used for looking up if the input data needs to
     * transformed or not.
     */
    public static final String FARSI = "fa";

    static {

        // These types keep their English numerals in translateToFarsiData. The stored value is
        // never read; only a non-null lookup result counts.
        CONVERTION_TO_IGNORE.put("03", "03");
        CONVERTION_TO_IGNORE.put("17", "17");
        CONVERTION_TO_IGNORE.put("18", "18");
        CONVERTION_TO_IGNORE.put("20", "20");
    }

    /**
     * Farsi numerals to be used for conversion.
     */
    public static final char[] FARSI_NUMS = { '\u06F0', '\u06F1', '\u06F2', '\u06F3', '\u06F4',
            '\u06F5', '\u06F6', '\u06F7', '\u06F8', '\u06F9' };

    /**
     * English numerals to be used for conversion.
     */
    public static final char[] ENG_NUMS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    public static final char[] FARSI_SPECIAL_CHAR = { '\u060C' };

    /**
     * Index 0 is ',' and index 1 is '.'. The replace methods depend on this order.
     */
    public static final char[] ENG_SPECIAL_CHAR = { ',', '.' };

    /**
     * All the static methods so constructor made private.
     */
    private LanguageTranslator() {

    }

    /**
     * This method converts English digits to Farsi digits when the user's locale is Farsi.
     * 
     * @param sInput
     * @param dataType
     * @return
     */
    public static String translateToLocalNumerals(String sInput, String dataType) {
        // The first two characters of the locale are compared with FARSI, so both "fa" and a
        // regional form like "fa_IR" match. A locale shorter than two characters leaves the input
        // unchanged; the length check keeps substring from throwing.
        String result = sInput;
        // CHECKSTYLE:OFF
		if (UXThreadLocal.get().getLocale().length() >= 2 && UXThreadLocal.get().getLocale().substring(0, 2).equals(FARSI)) {
		// CHECKSTYLE:ON
            result = translateToFarsiNumerals(sInput, dataType);
        }
        return result;
    }

    /**
     * Translates the maps in place and returns nothing. Only a Farsi locale changes anything.
     */
    public static void translateToLocalLang(ArrayList<HashMap<String, String>> setOfData) {
        // CHECKSTYLE:OFF
		if (UXThreadLocal.get().getLocale().length() >= 2 && UXThreadLocal.get().getLocale().substring(0, 2).equals(FARSI)) {
		// CHECKSTYLE:ON
            translateToFarsiData(setOfData);
        }
}

    /**
     * This method converts Farsi digits to English digits when the user's locale is Farsi.
     * 
     * @param sInput
     * @param dataType
     * @return
     */
    public static String translateToEngNumerals(String sInput, String dataType) {
        String result = sInput;
        // CHECKSTYLE:OFF
		if (UXThreadLocal.get().getLocale().length() >= 2 && UXThreadLocal.get().getLocale().substring(0, 2).equals(FARSI)) {
		// CHECKSTYLE:ON
            result = translateFarsiToEngNumerals(sInput, dataType);
        }
        return result;
    }

    /**
     * This method is used for conversion of numbers from english to farsi and values are obtained
     * from FARSI_NUMS array.
     * 
     * @param sInput
     * @param dataType
     * @return
     */
    private static String translateToFarsiNumerals(String sInput, String dataType) {
        if (null == sInput) {
            return sInput;
        }
        final StringBuilder trans = new StringBuilder();
        for (int index = 0; index < sInput.length(); index++) {
            if (Character.isDigit(sInput.charAt(index)) && (sInput.charAt(index) > 47) && (sInput.charAt(index) < 58)) {
                trans.append(FARSI_NUMS[sInput.charAt(index) - 48]);
            } else if (isDouble(dataType)) {
                replaceFarsiSpecialChar(sInput.charAt(index), trans);
            } else {
                trans.append(sInput.charAt(index));
            }
        }
        return trans.toString();
    }

    /**
     * This method is used for conversion of numbers from Farsi to english and values are obtained
     * from ENG_NUMS array.
     * 
     * @param sInput
     * @param dataType
     * @return
     */
    private static String translateFarsiToEngNumerals(String sInput, String dataType) {
        if (null == sInput) {
            return sInput;
        }
        final StringBuilder trans = new StringBuilder();
        for (int index = 0; index < sInput.length(); index++) {
            if (Character.isDigit(sInput.charAt(index)) && (sInput.charAt(index) > 1775) && (sInput.charAt(index) < 1786)) {
                trans.append(ENG_NUMS[sInput.charAt(index) - 1776]);
            } else if (isDouble(dataType)) {
                // Separators are replaced only when the whole input has no '.'. If any '.' is
                // present, every non-digit is copied unchanged.
                if (sInput.indexOf(".") == -1) {
                    replaceFarsiWithEngSpecialChar(sInput.charAt(index), trans);
                } else {
                    trans.append(sInput.charAt(index));
                }

            } else {
                trans.append(sInput.charAt(index));
            }
        }
        return trans.toString();
    }

    /**
     * This method will receive the input as set of maps and transform them into Farsi if the
     * datatype is not one of the special attributes which need not be translated. The keys carry
     * the datatype in their first 2 characters.
     * 
     * @param returnData
     */
    private static void translateToFarsiData(ArrayList<HashMap<String, String>> returnData) {

        Iterator<String> iterator;
        for (HashMap<String, String> map : returnData) {
            iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Precondition: every key has at least two characters. A shorter key makes
                // substring throw.
                String dataType = key.substring(0, 2);
                // Only the presence of the type in CONVERTION_TO_IGNORE matters. Replacing the
                // value of an existing key is not a structural change to the HashMap, so the key
                // iterator stays valid.
                if (null != map.get(key) && null == CONVERTION_TO_IGNORE.get(dataType)) {
                    map.put(key, translateToFarsiNumerals(map.get(key).toString(), dataType));
                }
            }
        }
    }

    private static void replaceFarsiWithEngSpecialChar(char charAt, StringBuilder trans) {
        switch (charAt) {
        // 1548 is U+060C, the same character as FARSI_SPECIAL_CHAR[0], and it becomes ','.
        // Character 44 (',') becomes '.'.
        case 1548:
            trans.append(ENG_SPECIAL_CHAR[0]);
            break;

        case 44:
            trans.append(ENG_SPECIAL_CHAR[1]);
            break;

        default:
            trans.append(charAt);
            break;
        }
    }

    private static void replaceFarsiSpecialChar(char charAt, StringBuilder trans) {
        switch (charAt) {
        case ',':
            // A ',' becomes U+060C.
            trans.append(FARSI_SPECIAL_CHAR[0]);
            break;
        case '.':
            trans.append(ENG_SPECIAL_CHAR[0]);
            break;
        default:
            trans.append(charAt);
            break;
        }

    }

    /**
     * A two-character code of "05", "02" or "06" matches directly. Every type, including other
     * two-character codes, is then compared case-insensitively with the named attribute types.
     */
    private static boolean isDouble(String dateType) {

        switch (dateType.length()) {
        case 2:
            if (dateType.equalsIgnoreCase("05") || dateType.equalsIgnoreCase("02")
                    || dateType.equalsIgnoreCase("06")) {
                return true;
            }
            // falls through to the check against the named attribute types
        default:
            if (dateType.equalsIgnoreCase(AttributeTypeFactory.ATTR_AMOUNT)
                    || dateType.equalsIgnoreCase(AttributeTypeFactory.ATTR_INTERESTRATE)
                    || dateType.equalsIgnoreCase(AttributeTypeFactory.ATTR_MARGINRATE)
                    || dateType.equalsIgnoreCase(AttributeTypeFactory.ATTR_DOUBLE)
                    || dateType.equalsIgnoreCase("BIGDECIMAL")
                    || dateType.equalsIgnoreCase(AttributeTypeFactory.ATTR_CURRENCY)
                    || dateType.equalsIgnoreCase(AttributeTypeFactory.ATTR_BASE_CURRENCY)) {
                return true;
            }
            return false;
        }
    }

}
