package com.fennomex.bankfusion.core;

import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * What the server tells of the bank: the business date, the bank's name, its currencies and the time zones of
 * its branches.
 */
public interface SystemInformationManagerI {

    /**
     * @return the business date, at the time of day now
     */
    Timestamp getBFBusinessDateTime();

    /**
     * @return the business date seen by a microflow run
     */
    Timestamp getBFBusinessDateTime(String runtimeMFId);

    /**
     * @return the business date of the zone, at the time of day now
     */
    Timestamp getBFBusinessDateTimeForZone(String zone);

    /**
     * @return the business date of the zone seen by a microflow run
     */
    Timestamp getBFBusinessDateTimeForZone(String runtimeMFId, String zone);

    /**
     * @return getBFBusinessDateTime as "yyyy-MM-dd HH:mm:ss"
     */
    String getBFBusinessDateTimeAsString();

    /**
     * @return the ISO code of the bank's base currency
     */
    String getBaseCurrencyCode();

    String getBankName();

    /**
     * @return the time zone of the branch
     */
    TimeZone getBFBranchTimeZone(String branchSortCode);

    /**
     * @param fromNumeric true to turn an ISO numeric code into the ISO alphabetic code, false for the reverse
     * @return the other code of the currency, the code itself if the currency is not known
     */
    String transformCurrencyCode(String currencyCode, boolean fromNumeric);

    /**
     * @return the number of decimal places of the currency
     */
    int getCurrencyScale(String isoCurrencyCode);
}
