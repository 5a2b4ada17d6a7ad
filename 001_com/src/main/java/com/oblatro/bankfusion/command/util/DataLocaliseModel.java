/*
 * Holds the inputs for one localisation request and runs it as a synchronous command. localiseData
 * takes a command request for command 140 from the messaging subsystem factory. It fills the
 * request's data map under the same keys that DataFormatterCommand reads, executes it, and returns
 * the result as a string.
 */
package com.oblatro.bankfusion.command.util;

import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataLocaliseModel {

    public static final String cvsRevision = "$Revision: 1.1 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(DataLocaliseModel.class.getName());

    private Object sourceData = null;

    private String currencyCode = null;

    private Locale targetLocale = null;

    private Integer stylePattern = null;

    private String convertionType = null;
    
    public DataLocaliseModel(String convertionType, Object sourceData,Integer stylePattern, String currencyCode, Locale targetLocale) {
        this.convertionType = convertionType;
        this.sourceData = sourceData;
        this.stylePattern = stylePattern;
        this.currencyCode = currencyCode;
        this.targetLocale = targetLocale;
    }
   
    public String localiseData() {
    	IMessagingFactory factory = (IMessagingFactory) SubsystemFactory.getInstance().getSubsystemFactory(106);
    	// The request's own map is filled in place, so the key names written below must match
    	// those read by the command that handles it.
    	ICommandRequest commandHelper = factory.getCommandHelper(140);
        Map<String,Object> commandHash = commandHelper.getData();
        
    	commandHash.put("CONVERTION_TYPE", convertionType); 
        //E.g "NUM", "DATE", "DATETIME", "CUR"
        commandHash.put("DATA", sourceData); // BigDecimal/Date/Timestamp
        commandHash.put("STYLEPATTERN",stylePattern);
        commandHash.put("CURRENCY_CODE", currencyCode);
        commandHash.put("TARGET_LOCALE", targetLocale);
      
        // Blocks until the command returns. toString is called without a null check, so a null
        // result throws NullPointerException.
        Object retrievedObject = MessagingManager.getInstance().executeCommandSync(commandHelper); 
        return retrievedObject.toString();
    }
}
