package com.fennomex.bankfusion.core;

import com.fennomex.bankfusion.management.gateway.interfaces.IServerBusinessInfo;
import com.fennomex.bankfusion.management.gateway.interfaces.IServerInformation;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.infrastructure.IFrameworkInformation;
import com.oblatro.bankfusion.subsystem.security.user.runtime.impl.UserDetailsProvider;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.acegisecurity.GrantedAuthority;

/**
 * The bank's business settings, from conf/bankfusion.properties:
 * <ul>
 * <li>BusinessDate (yyyy-MM-dd; today when it is not set), BusinessDate.&lt;zone&gt; for a zone of its own, and
 * BusinessDatePaused / BusinessDatePaused.&lt;zone&gt; (TRUE while the day is closed);</li>
 * <li>BankName, BaseCurrencyCode and Currencies (the ISO codes of the bank's currencies, comma separated; the base
 * currency when not set);</li>
 * <li>TimeZone (the bank's; the server's when not set) and BranchTimeZone.&lt;sort code&gt; for a branch of its own;</li>
 * <li>WebServicesAvailable (TRUE by default).</li>
 * </ul>
 * The currencies' codes and decimal places are those of java.util.Currency. Whether a user holds a permission is
 * read from the user's groups now (UserDetailsProvider).
 */
public class SystemInformationManager implements SystemInformationManagerI, IServerInformation, IServerBusinessInfo,
        IFrameworkInformation {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final String PROPERTIES_FILE = "conf/bankfusion.properties";

    private static final SystemInformationManager INSTANCE = new SystemInformationManager();

    protected SystemInformationManager() {
    }

    public static SystemInformationManagerI getInstance() {
        return INSTANCE;
    }

    private static String property(String key, String defaultValue) {
        final String value = BankFusionPropertySupport.getProperty(PROPERTIES_FILE, key, defaultValue);
        return value == null ? null : value.trim();
    }

    /**
     * @return the zone's setting, else the bank's
     */
    private static String zoneProperty(String key, String zone, String defaultValue) {
        final String value = zone == null || zone.isEmpty() ? null : property(key + '.' + zone, null);
        return value == null || value.isEmpty() ? property(key, defaultValue) : value;
    }

    private static Timestamp businessDateTime(String zone) {
        final String date = zoneProperty("BusinessDate", zone, "");
        final LocalDate businessDate = date.isEmpty() ? LocalDate.now() : LocalDate.parse(date);
        return Timestamp.valueOf(LocalDateTime.of(businessDate, LocalTime.now()));
    }

    public Timestamp getBFBusinessDateTime() {
        return businessDateTime(null);
    }

    /**
     * Every run sees the server's business date.
     */
    public Timestamp getBFBusinessDateTime(String runtimeMFId) {
        return businessDateTime(null);
    }

    public Timestamp getBFBusinessDateTimeForZone(String zone) {
        return businessDateTime(zone);
    }

    public Timestamp getBFBusinessDateTimeForZone(String runtimeMFId, String zone) {
        return businessDateTime(zone);
    }

    public String getBFBusinessDateTimeAsString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getBFBusinessDateTime());
    }

    public boolean isDatePausedForZone(String zone) {
        return Boolean.parseBoolean(zoneProperty("BusinessDatePaused", zone, "FALSE"));
    }

    public boolean areWebServicesAvailable(String zone) {
        return Boolean.parseBoolean(zoneProperty("WebServicesAvailable", zone, "TRUE"));
    }

    public String getBaseCurrencyCode() {
        return property("BaseCurrencyCode", "GBP");
    }

    public String getBankName() {
        return property("BankName", "BankFusion");
    }

    public TimeZone getBFBranchTimeZone(String branchSortCode) {
        final String timeZone = zoneProperty("BranchTimeZone", branchSortCode, "");
        if (!timeZone.isEmpty()) {
            return TimeZone.getTimeZone(timeZone);
        }
        final String bankTimeZone = property("TimeZone", "");
        return bankTimeZone.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(bankTimeZone);
    }

    public String transformCurrencyCode(String currencyCode, boolean fromNumeric) {
        if (currencyCode == null) {
            return null;
        }
        final String code = currencyCode.trim();
        if (!fromNumeric) {
            try {
                return String.format("%03d", Currency.getInstance(code).getNumericCode());
            } catch (IllegalArgumentException unknown) {
                return currencyCode;
            }
        }
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (code.matches("\\d+") && currency.getNumericCode() == Integer.parseInt(code)) {
                return currency.getCurrencyCode();
            }
        }
        return currencyCode;
    }

    /**
     * @return the currency's decimal places; 0 for a currency without any, 2 for one that is not known
     */
    public int getCurrencyScale(String isoCurrencyCode) {
        try {
            return Math.max(0, Currency.getInstance(isoCurrencyCode.trim()).getDefaultFractionDigits());
        } catch (IllegalArgumentException unknown) {
            return 2;
        }
    }

    public Map<String, Integer> getAllCurrencyProperties(BankFusionEnvironment environment) {
        final Map<String, Integer> currencies = new LinkedHashMap<String, Integer>();
        for (String code : property("Currencies", getBaseCurrencyCode()).split(",")) {
            if (!code.trim().isEmpty()) {
                currencies.put(code.trim(), Integer.valueOf(getCurrencyScale(code)));
            }
        }
        return currencies;
    }

    public boolean isUserHavePermission(String userId, String permissionName) {
        for (GrantedAuthority permission : new UserDetailsProvider().getUserPermissions(userId)) {
            if (permission.getAuthority().equals(permissionName)) {
                return true;
            }
        }
        return false;
    }
}
