package com.oblatro.bankfusion.subsystem.messaging.runtime.util;

import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.sql.Date;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * All incoming and outgoing messages can be recorded for future reference.
 * There are a set of emthods to record messages of various types generic and
 * specific cases.
 */

public class MessageRecorder{
    public final static String cvsRevision = "$Revision: 1.4 $";
    /**
     * Each recorded request or response takes the next value here as its file name prefix. Other
     * objects take none.
     */
    private static int serialnumber = 0;
    private static String defMsgExtension = "bfmsg";
    private static String defMsgDescriptorExtension = "txt";
    private static String defaultFolder;
 
    /**
     * Overrides the base recording folder. It is read only once, when the class loads.
     */
    public static String defaultFolderPropertyKey = "bf.msgrec.folder" ; 
    
    static {
        Tracer.register(cvsRevision);
		
        // The yyyymmdd_hhmmss load time is appended directly to the base path, so every JVM run
        // writes to its own folder. A property value without a trailing separator runs into the
        // stamp.
        defaultFolder =
            (System.getProperty(
                defaultFolderPropertyKey,
                "/fennomex/msgconversation/bftc/")) + new Date(System.currentTimeMillis()).toString().replaceAll("-", "") + "_" + new Time(System.currentTimeMillis()).toString().replaceAll(":","");
               
    }

    private final static transient Log logger = LogFactory.getLog(MessageRecorder.class.getName());
  
   
	/**
	 * Records the message depending upon its type. This type can be 
	 * a command request or a command response from ETC. A file contains 
	 * a serialized object of transformedMsg and a file will contain a 
	 * formatted summery of the message details.
	 * 
	 * @param The object to be recorded
	 * @param Determining whether to mark a as an in coming message or OutGoing message
	 * @return none
	 *  
	 */
	public static void recordMessage(Object transformedMsg, boolean incoming) {
		File folder = new File(defaultFolder);
		// If the folder is missing and cannot be created, the event is logged and nothing is
		// recorded. No exception reaches the caller.
		if (!folder.exists() && !folder.mkdirs()) {
			// Raise the event 10600066 properly

			String message =
				BankFusionMessages.getInstance().getFormattedEventMessage(
					10600066,
					new Object[] { defaultFolder },
					null,
					true);
			logger.error(message);
			return;
		}

		
			// Only command requests and responses are recorded. Any other object, including null,
			// is skipped without a log entry.
			if (transformedMsg instanceof ICommandRequest) {
				ICommandRequest ch = (ICommandRequest) transformedMsg;
				// For example, serial 12, incoming, command 7 and MfID "M1" give "000012IN007M1".
				// The .txt descriptor and the .bfmsg serialized copy share this name.
				String fileName =
					getFormattedNumber(serialnumber++, "000000") + (incoming ? "IN" : "OUT") + getFormattedNumber(ch.getCommandID(), "000") + ch.getHeader().getMfID();
				File file = new File(folder, fileName + "." + defMsgDescriptorExtension);

				// The descriptor is written first. A failure there is only logged, and the
				// serialized copy is still attempted.
				recordDescriptionCMDHLPR(ch, file);

				file = new File(folder, fileName + "." + defMsgExtension);
				recordMessageStream(transformedMsg, file);

			} else if (transformedMsg instanceof ICommandResponse) {
				ICommandResponse cr = (ICommandResponse) transformedMsg;
				String fileName =
					getFormattedNumber(serialnumber++, "000000") + (incoming ? "IN" : "OUT") + getFormattedNumber(cr.getHeader().getCommandID(), "000") + cr.getHeader().getMfID();
				File file = new File(folder, fileName + "." + defMsgDescriptorExtension);
				recordDescriptionCMDResp(cr, file);
				file = new File(folder, fileName + "." + defMsgExtension);
				recordMessageStream(transformedMsg, file);
			}

			}

   
	/**
	 * This generates the summery of a given command request
	 * The details are wrote to the given file
	 * @param ch - The command request 
	 * @param File - The file to write the command part 
	 * @return none
	 * 
	 */
	private static void recordDescriptionCMDHLPR(ICommandRequest ch, File file) {
		try {
			// The descriptor file is overwritten if it already exists. Write errors are only
			// logged.
			PrintWriter fw = new PrintWriter(new FileWriter(file));
			fw.println("CommandID:" + ch.getCommandID());
			printHeaderDetails(fw, ch.getHeader());
			fw.println("Data");
			printDetails("", fw, ch.getData());
			fw.close();
		} catch (IOException e) {
			logger.error(e, e);
		}
	}

   
   /** Formats and outputs the header information
   * 
   * @param PrintWriter on which the text to be written
   * @param The MessagingHeader to show the details 
   * @return none
   */
	private static void printHeaderDetails(PrintWriter fw, IMessagingHeader mh) {
		fw.println("Header");
		fw.println("\t MFID " + mh.getMfID());
		fw.println("\t RuntimeMFID " + mh.getRuntimeMFID());
		fw.println("\t UserLocator " + mh.getUserLocator());
		
	}
	
	
	/** Formats and outputs the information in the maps
	 * 
	 * @param The prefix to deal with nested maps
	 * @param PrintWriter on which the text to be written
	 * @param The map to be formatted and written
	 * @return none
	 */
	private static void printDetails(String path, PrintWriter fw, Map map)
    {
        // Entries print in the map's own iteration order. The map must not be null.
        Iterator itr=map.keySet().iterator();
        Object key=null;
        Object value=null;
        while(itr.hasNext())
        {
            key=itr.next();
            value=map.get(key);
            printDetails(path,key,value,fw);
        }
    }
	
	
	/** Formats and outputs the information in the list to the stream
	 * 
	 * @param The prefix to deal with nested maps
	 * @param PrintWriter on which the text to be written
	 * @param The list to be formatted and written
	 * @return none
	 * 
	 */
	private static void printDetails(String path, PrintWriter fw, List list)
    {
        Object value=null;
        // Elements print with their index as the key, for example "[0]" and "[1]".
        for(int i=0; i<list.size(); i++){
        	value = list.get(i);
  			printDetails(path, "["+i+"]",value,fw);
        }
    }
	
	
	/** Formats and outputs the information in the key value pair to the stream
	 * 
	 * @param The prefix to deal with nested maps
	 * @param key to display
	 * @param value to display
	 * @param PrintWriter on which the text to be written
	 * @return none
	 */
	private static void printDetails(String path, Object key,Object value, PrintWriter fw)
    {
        // Map and list entries print first, and then the container itself prints as one line
        // through its toString. For example, a = {b=1} gives the line for b and then the line for
        // a.
        if(value instanceof Map)
        {
            printDetails(key + ".",fw,(Map)value);
        }
        if(value instanceof List)
        {
            printDetails(key + ".",fw,(List)value);
        }
        if(value==null)
        	fw.println("\t "+key+" = null");
        else
           fw.println("\t "+key+" = ("+value.getClass().getName()+") "+value);
    }
	
   
   /** Formats and outputs the message details from a command response
    * 
    * @param The command response
    * @param The file to which the information to be written
    * @return none
    */	
	private static void recordDescriptionCMDResp(ICommandResponse cr, File file) {
		try {
			PrintWriter fw = new PrintWriter(new FileWriter(file));
			fw.println("CommandID:" + cr.getHeader().getCommandID());
			printHeaderDetails(fw, cr.getHeader());
			fw.println("Data");
			// The empty key sends the data through the key and value overload. A Map or List is
			// expanded, and anything else prints as a single " = (type) value" line.
			printDetails("", "", cr.getData(), fw);
			fw.close();
		} catch (IOException e) {
			logger.error(e, e);
		}
	}
	
	
	/** Writes the serialized object to the given file.
	 *  
	 * @param The object to be recorded
	 * @param The file to which the information to be written
	 * @return none
	 */
	private static void recordMessageStream(Object transformedMsg, File file) {
		// The message must be serializable. Any exception is logged, and the file may be left
		// partly written.
		try {
			ObjectOutputStream oos =
				new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(transformedMsg);
			oos.close();
		} catch (Exception e) {
			logger.error(e, e);
		}
	}

   
   /** Formats a number with fixed digits
    * 
    * @param number the number to be formatted
    * @param format the pattern to use for formatting
    * @return (String) A string of the formatted number 
    */	
	private static String getFormattedNumber(int number, String pattern) {
		// This uses the default-locale format. Zeros in the pattern only pad, so with "000", 7
		// gives "007" and 1234 gives "1234".
		DecimalFormat form =
			(DecimalFormat) NumberFormat.getInstance();
		form.applyPattern(pattern);
		return form.format(number);
	}
}
