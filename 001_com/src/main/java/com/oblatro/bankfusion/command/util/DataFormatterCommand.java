/*
 * Formats one value as a locale-specific string inside a command. execute reads the value,
 * conversion type, locale, style pattern and currency code from the inherited data map. It then
 * picks a formatter by the conversion type and returns that formatter's string. An unknown type, a
 * value of the wrong class, a null type or a null formatter result each give the fixed "Invalid
 * Convertion" text rather than an exception. The command needs no managed transaction and does no
 * updates.
 */
package com.oblatro.bankfusion.command.util;

import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.expression.builder.functions.localisation.CurrencyFormatter;
import com.fennomex.bankfusion.servercommon.expression.builder.functions.localisation.DateFormatter;
import com.fennomex.bankfusion.servercommon.expression.builder.functions.localisation.DateTimeFormatter;
import com.fennomex.bankfusion.servercommon.expression.builder.functions.localisation.NumberFormatter;
import com.fennomex.bankfusion.utils.Tracer;

import java.math.BigDecimal;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataFormatterCommand extends AbstractCommand {
	

	public static final String cvsRevision = "$Revision: 1.1 $";
    static {
        Tracer.register(cvsRevision);
    }


    private static final transient Log logger = LogFactory.getLog(DataFormatterCommand.class.getName());
    
    private static String INVALID_CONVERTION = "Invalid Convertion";
    
	protected Object execute() {
		if (logger.isDebugEnabled()) {
			logger.debug("> " );
		}
		
		Object sourceData = data.get("DATA"); 
		// Starts as the failure text, so a value whose class does not match its branch falls
		// through unchanged. For example, type "NUM" with a Date returns "Invalid Convertion".
		String convertedData = new String(INVALID_CONVERTION);
		// A value of another type under these three keys makes its cast throw ClassCastException
		// before any branch runs.
		Locale targetLocale = (Locale)data.get("TARGET_LOCALE");
		Integer stylePattern = (Integer)data.get("STYLEPATTERN");
		String convertionType = (String)data.get("CONVERTION_TYPE");
		String currencyCode = (String)data.get("CURRENCY_CODE");
		// Checked before equals, so a missing type returns the failure text instead of throwing
		// NullPointerException.
		if(null == convertionType) 
			return INVALID_CONVERTION;		
		if(convertionType.equals("DATE")){
			// java.sql.Timestamp extends java.util.Date, so a Timestamp sent as "DATE" is also
			// accepted here.
			if(sourceData instanceof java.util.Date){
				convertedData = DateFormatter.convertDateForLocale((java.util.Date)sourceData, stylePattern, targetLocale);
			}
		} else if (convertionType.equals("DATETIME")){
			if(sourceData instanceof java.sql.Timestamp){
				convertedData = DateTimeFormatter.convertDateTimeForLocale((java.sql.Timestamp)sourceData, stylePattern, targetLocale);
			}
		} else if (convertionType.equals("CUR")){
			if(sourceData instanceof BigDecimal){
				// Only this branch uses the currency code, and it is the only formatter that is
				// not given the style pattern.
				convertedData = CurrencyFormatter.convertCurrencyForLocale((java.math.BigDecimal)sourceData, currencyCode, targetLocale);
			}
		} else if (convertionType.equals("NUM")){
			if(sourceData instanceof BigDecimal){
				convertedData = NumberFormatter.convertNumberForLocale((java.math.BigDecimal)sourceData, targetLocale);
			}
		}		
		// Maps a null formatter result to the failure text, so callers always receive a non-null
		// String.
		if(null == convertedData)
			return INVALID_CONVERTION;
		else 
			return convertedData;
	}


	@Override
	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	@Override
	public boolean isUpdateCommand() {
		return false;
	}

	@Override
	protected void setIncomingMessageDescriptor() {
	}

}
