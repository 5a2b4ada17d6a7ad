package com.oblatro.bankfusion.uxp.common;

import com.oblatro.bankfusion.uxp.bfconverters.GridConverter;
import com.oblatro.uxp.framework.api.service.UXThreadLocal;
import com.fennomex.bankfusion.core.DataType;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class to format the date and corresponding labels based on users calender and
 * locale
 *
 */
public final class DateFormatUtility {
	/**
	 * These arrays are indexed by Persian month minus 1.
	 */
	private static final String[] PERSIAN_ENG_MONTHS = {"Farvardin","Ordibehesht","Khordad","Tir","Mordad",
	                                                      "Shahrivar","Mehr","Aban","Azar","Dey","Bahman","Esfand" };

	private static final String[] PERSIAN_FARSI_MONTHS = {"فروردین","اردیبهشت","خرداد","تیر","مرداد",
	                                                    "شهریور","مهر","آبان","آذر","دی","بهمن","اسفند" };

	public static final String DB_DATE_FORMAT = "yyyy-MM-dd";
	private static final transient Log LOG = LogFactory.getLog(GridConverter.class.getName());

	private DateFormatUtility(){}

	/**
     * This will return the formatted time value
     * in the HH:mm format
     *
     * @param time The time to be formatted
     *
     * @return A string containing the formatted time
     */
    public static String format(Time time) {

        // A new SimpleDateFormat is made on every call because the class is not thread-safe.
        SimpleDateFormat sdf = null;

		sdf = new SimpleDateFormat("HH:mm");

		return sdf.format(time);
    }

    /**
     * This will return the formatted Date value
     * with locale specific separator
     *
     * @param date The date to be formatted
     *
     * @return A string containing the date formatted to support locale-specific seperator
     */
    public static String format(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat(UXThreadLocal.get()
								.getDateFormat());

		return sdf.format(date);
    }

    /**
     * This will return the formatted Date value
     * with locale specific separator
     *
     * @param timestamp The timestamp to be formatted
     *
     * @return A string containing the date and time formatted with locale-specific seperator.
     */
    public static String format(java.sql.Timestamp timestamp) {

        SimpleDateFormat sdf = new SimpleDateFormat(UXThreadLocal.get()
							.getDateFormat()
	                        + " "
							+ "HH:mm");


        return sdf.format(timestamp);
    }

    /**
     * This formats the java.util.date to provide the labels in the grid
     * based on the users locale and calender
     *
     * @param date The object to be formatted
     *
     * @return A string containing the return string containing the formatted date, if it is a valid java util date, else returns the corresponding String
     */
	public static String formatDateLabel(Object date, String dataType) {
		date = convertToMetadataBasedObject(date,dataType);
		String stringToReturn;
        // Timestamp and java.sql.Date both extend java.util.Date, so they are tested explicitly. A
        // plain java.util.Date falls through to toString().
        if(date instanceof Timestamp) {
        	Timestamp timestamp = (Timestamp)date;
        	if (DateFormatUtility.isPersianCalendar())
        	{
        		date = new Date(timestamp.getTime());
        		int[] persianDate = DateFormatUtility.convertToPersianDate((Date)date);
        		// A Persian timestamp is shown as the Persian date in the user's format, followed
        		// by the Gregorian clock time in HH:mm.
        		stringToReturn = DateFormatUtility.formatPersianDate(persianDate, UXThreadLocal.get()
        				.getDateFormat())
        				+ " "
        				+ DateFormatUtility.format(timestamp, "HH:mm");
        	}
        	else
        	{
            	stringToReturn = DateFormatUtility.format(timestamp);
        	}

        }else if(date instanceof java.sql.Time) {
        	stringToReturn = DateFormatUtility.format((java.sql.Time)(date));
        }else if(date instanceof java.sql.Date){
        	if (DateFormatUtility.isPersianCalendar()) {
        		int[] persianDate = DateFormatUtility.convertToPersianDate((Date)date);
        		stringToReturn = DateFormatUtility.formatPersianDate(persianDate, UXThreadLocal.get()
        				.getDateFormat());
        	} else {
        		stringToReturn = DateFormatUtility.format((Date)date);
        	}
        }else{
        	LOG.info("Not a valid date object. Hence returning the date.toString()" + date.toString());
        	stringToReturn = date.toString();
        }
        return stringToReturn;
	}


	/**
	 * This method returns true if the calendar is set to Persian/Shamsi else returns false
	 * @return true for persian/shamsi calander else false
	 */
	private static boolean isPersianCalendar() {
		return ("persian".equalsIgnoreCase(UXThreadLocal.get().getCalendar())
				|| "shamsi".equalsIgnoreCase(UXThreadLocal.get().getCalendar()));
	}

    /**
     * This formats the java.util.date in the given format
     *
     * @param date The date to be formatted
     *
     * @param format The format in which the date needs to be formatted.
     *
     * @return A string containing the date in the specified format
     */
    public static String format(Date date, String format) {

		SimpleDateFormat sdf = new SimpleDateFormat(format);

		return sdf.format(date);
    }

    /**
     * This formats a SQL timestamp value as a string.
     *
     * @param timestamp
     *            the timestamp to be formatted
     * @param format
     *            format spec
     * @return the formatted timestamp string in the specified format
     */
    public static String format(Timestamp timestamp, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(timestamp);
    }

    /**
     * This converts a timestamp to a java.sql.Date when the data type is ATTR_DATE.
     *
     * @param date the date object
     *
     * @param dataType the data type name
     *
     * @return the converted object, or the given object unchanged
     */
	private static Object convertToMetadataBasedObject(Object date, String dataType) {
		// For ATTR_DATE, a Timestamp becomes a java.sql.Date. The label then shows the date only,
		// with no time.
		if(null!= dataType && dataType.equalsIgnoreCase("ATTR_DATE")&& date instanceof java.sql.Timestamp) {
        	java.sql.Timestamp timestamp = (java.sql.Timestamp)date;
            date = new java.sql.Date(timestamp.getTime());
		}
		return date;
	}

    /**
     * This parses out the dates from string.
     *
     * @param source
     *            the string to be parsed.
     * @param format
     *            the format in which the date has to be parsed.
     * @return the parsed date
     */
    public static Date parse(String source, String format, DataType dataType)
            throws ParseException {
    	if (null == format) {
    		format = UXThreadLocal.get().getDateFormat();
    	}
    	if (dataType == DataType.TIME) {
    		format = "HH:mm";
    	}
        // Attempts run in this order, and the first success wins: strict "yyyy-MM-dd HH:mm", then
        // strict "yyyy-MM-dd", then the user's format plus " HH:mm", then the given format. The
        // given format defaults to the user's format, or to "HH:mm" for TIME. The last two
        // attempts are lenient, so out-of-range fields roll over. A string that fits the database
        // format is always read that way, even for TIME.
        Date dt = null;
        try {
            /*First try with the DB yyyy-MM-dd HH:mm format */
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setLenient(false);
            dt = sdf.parse(source);
        }catch(Exception e) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(DB_DATE_FORMAT);
                sdf.setLenient(false);
                dt = sdf.parse(source);
            } catch (Exception ex) {
                try {
                	/*Try with the selected locale date format */
                    SimpleDateFormat sdf = new SimpleDateFormat(UXThreadLocal
                        .get().getDateFormat()
                        + " "
                        + "HH:mm");

                    dt = sdf.parse(source);
                } catch(Exception exp) {
                    try {
                    	/* Try to parse with the grid based format */
                        SimpleDateFormat sdf = new SimpleDateFormat(format);
                        dt = sdf.parse(source);
                    } catch(Exception exception) {
                    	/* What ever the last attampt throw Parse Exception */
                    	if ( dataType ==  DataType.TIME ) {
                    		throw new ParseException("Invalid Time: A time is required", 0);
                    	}
                    	throw new ParseException("Invalid Date: A Date is required", 0);
                    }
                }
            }
        }
        return dt;
    }

    /**
     * This method will return the persian date for the given gregorian date.
     * @param date the gregorian date
     * @return year, month and day of the persian date
     */
    private static int[] convertToPersianDate(Date date){

    	GregorianCalendar cal = new GregorianCalendar();
    	cal.setTime(date);
    	// Calendar months are 0-based, hence the +1. The conversion goes Gregorian, then Julian
    	// day, then Persian.
    	Double jd = gregorianToJulianDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.isLeapYear(cal.get(Calendar.YEAR)));
    	int[] persianDate = julianDateToPersian(jd,cal);
    	return persianDate;
    }

    /**
     * The divisions are integer divisions, and the last term adds 0. For 2000-01-01: 1721424.5 +
     * 729635 + 499 - 19 + 4 + 1 = 2451544.5, the Julian day at midnight.
     */
    private static Double gregorianToJulianDate(int year, int month, int day, boolean isLeapYear)
    {
        double GREGORIAN_EPOCH = 1721425.5;
    	return  ((GREGORIAN_EPOCH - 1) +
        (365 * (year - 1)) +
        Math.floor((year - 1) / 4) +
        (-Math.floor((year - 1) / 100)) +
        Math.floor((year - 1) / 400) +
        Math.floor((((367 * month) - 362) / 12) +
        ((month <= 2) ? 0 : (isLeapYear ? -1 : -2)) + day) +
        Math.floor(.5) / 86400.0) ;
    }

    private static int[] julianDateToPersian(double jd, GregorianCalendar cal)
    {
        // Days run in cycles of 2820 Persian years, 1029983 days each, counted from year 475.
        jd = Math.floor(jd) + 0.5;

        double depoch =  jd -  persianToJulianDate(475, 1, 1);
        double cycle = Math.floor(depoch / 1029983);
        double cyear = depoch % 1029983;
        double ycycle = 0.0;

        if (cyear == 1029982)
        {
            ycycle = 2820;
        }
        else
        {
            double aux1 = Math.floor(cyear / 366);
            double aux2 = cyear % 366;
            ycycle = (Math.floor(((2134 * aux1) + (2816 * aux2) + 2815) / 1028522) + aux1 + 1);
        }
        double year = ycycle + (2820 * cycle) + 474 ;
        // There is no year zero, so non-positive years shift down by one.
        if (year <= 0)
        {
        	year--;
        }
        double yday =  (jd - persianToJulianDate(year, 1, 1) + 1) ;
        // The first six months have 31 days each, which is 186 days. The later months have 30. For
        // example, yday 187 gives ceil(181/30) = 7.
        double month = (yday <= 186) ? Math.ceil(yday / 31) : Math.ceil((yday - 6) / 30) ;
        double day = (jd - persianToJulianDate(year, month, 1) + 1) ;
        int[] date={(int)year, (int)month, (int)day};
        return date;
    }

    private static double persianToJulianDate(double year, double month, int day)
    {
        double PERSIAN_EPOCH = 1948320.5;
        double epbase = year - ((year >= 0) ? 474 : 473);
        double epyear = 474 + (epbase % 2820);

        // Months 1 to 7 start at (month-1)*31. Later months start at (month-1)*30+6. Both give 186
        // for month 7.
        return  (day +
                ((month <= 7) ? ((month - 1) * 31) :
                (((month - 1) * 30) + 6)) +
                Math.floor(((epyear * 682) - 110) / 2816) +
                ((epyear - 1) * 365) +
                Math.floor(epbase / 2820) * 1029983 +
                (PERSIAN_EPOCH - 1));
    }

    /**
     * This formats the Date, Month and Year of the Persian date to String .
     * @param date year, month and day of the persian date
     * @param format the date format
     * @return the formatted persian date
     */
    private static String formatPersianDate(int[] date, String format){
		// "yyyy" must be replaced before "yy", and "dd" before "d", or the longer pattern gets cut
		// up. Month names go in last, so letters such as the d in "Khordad" are not replaced. For
		// example, "dd/MM/yyyy" with {1402,5,9} gives "09/05/1402".
		String year = String.valueOf(date[0]);
		format = format.replace("yyyy",year);
		format = format.replace("yy", year.substring(2));

		format = format.replace("dd", (date[2]<10 ? "0" : "")+date[2]);
		format = format.replace("d",date[2]+"");
		if(format.indexOf("MMM") != -1 || format.indexOf("MMMM") != -1)
		{
			int month = date[1] - 1;
			String persian_Month = DateFormatUtility.PERSIAN_ENG_MONTHS[month];	 // Default to Eng_Month
			// English names are the default. Farsi names are used when the locale starts with
			// "fa".
			if(UXThreadLocal.get().getLocale().substring(0,2).equals("fa"))
				persian_Month = DateFormatUtility.PERSIAN_FARSI_MONTHS[month];

			if(format.indexOf("MMMM") != -1){
				format = format.replace("MMMM", persian_Month);
			}
			else if(format.indexOf("MMM") != -1){
				format = format.replace("MMM", persian_Month);
			}
		}
		else
			format = format.replace("MM",(date[1]<10 ? "0" : "")+date[1]);
        return format;
	}

}
