package com.fennomex.bankfusion.utils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Base64;

/**
 * Converts the text of a value to a value of a data type (see {@link com.fennomex.bankfusion.core.DataType}).
 * Dates, times and timestamps are in JDBC escape format (yyyy-mm-dd, hh:mm:ss, yyyy-mm-dd hh:mm:ss[.f...]).
 */
public final class Utils {

    private Utils() {
    }

    public static Integer getINTEGERValue(String value) {
        return Integer.valueOf(value.trim());
    }

    public static BigDecimal getBIGDECIMALValue(String value) {
        return new BigDecimal(value.trim());
    }

    /**
     * @return the amount of a currency value
     */
    public static BigDecimal getCURRENCYValue(String value) {
        return new BigDecimal(value.trim());
    }

    public static Boolean getBOOLEANValue(String value) {
        return Boolean.valueOf(value.trim());
    }

    public static Date getDATEValue(String value) {
        return Date.valueOf(value.trim());
    }

    public static Timestamp getTIMESTAMPValue(String value) {
        return Timestamp.valueOf(value.trim());
    }

    public static Time getTIMEValue(String value) {
        return Time.valueOf(value.trim());
    }

    public static Double getDOUBLEValue(String value) {
        return Double.valueOf(value.trim());
    }

    public static Float getFLOATValue(String value) {
        return Float.valueOf(value.trim());
    }

    /**
     * @return the text's bytes in UTF-8
     */
    public static byte[] getBYTESValue(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * @return the image given as Base64 text
     */
    public static byte[] getIMAGEValue(String value) {
        return Base64.getMimeDecoder().decode(value);
    }
}
