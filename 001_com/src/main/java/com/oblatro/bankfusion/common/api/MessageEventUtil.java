/*
 * Turns messaging failures into BankFusionException. Each throw method loads a handler class named
 * by a property keyed on the failing name, with MessageErrorEventHandler as the default. It asks
 * that handler for the matching text and throws it under one fixed event number. The two regex
 * helpers extract a capture group from an error message.
 */
package com.oblatro.bankfusion.common.api;

import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.core.BankFusionException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageEventUtil{

	private static final transient Log LOG = LogFactory.getLog(MessageEventUtil.class.getName());
	
	protected static IApplicationMessageEventHandler getApplicationMessageEventHandler(String endPoint) {
        // The endpoint, queue manager or host name itself is the property key, so a handler class
        // can be set per name. When no property is set, the default class is used.
        String classPath = BankFusionPropertySupport.getProperty(endPoint, "com.oblatro.bankfusion.common.api.MessageErrorEventHandler");
        IApplicationMessageEventHandler handler = null;
		try {
			Class handlerClass = Class.forName(classPath);
			handler = (IApplicationMessageEventHandler) handlerClass.newInstance();
		} catch (ClassNotFoundException e) {
			LOG.error("Class not found "+e.getMessage());
		} catch (InstantiationException e) {
			LOG.error("Class Instantiation Exception  "+e.getMessage());
		} catch (IllegalAccessException e) {
			LOG.error("Class IllegalAccessException Exception  "+e.getMessage());
		}
        // If loading fails, the error is only logged and null is returned. The throw methods below
        // use the result directly, so in that case they throw NullPointerException.
        return handler;
    }
	
	public static void throwEndPointNotFoundException(String endPoint){
		String message = getApplicationMessageEventHandler(endPoint).getEndPointNotFoundMessage(endPoint);
		throwBankFusionException(message);
	}
	
	public static void throwQueueManagerNotFoundException(String queueMngr){
		String message = getApplicationMessageEventHandler(queueMngr).getQueueManagerNotFoundMessage(queueMngr);
		throwBankFusionException(message);
	}
		
	public static void throwUnknownHostException(String hostName){
		String errorMessage = getApplicationMessageEventHandler(hostName).getUnknownHostMessage(hostName);
		throwBankFusionException(errorMessage);
	}
	
	public static void throwMessageServerDownException(String hostName){
		String errorMessage = getApplicationMessageEventHandler(hostName).getMessageServerDownMessage(hostName);
		throwBankFusionException(errorMessage);
	}
	
		
	private static void throwBankFusionException(String message){
		// Every failure kind shares event number 10300025; only the message text differs.
		throw new BankFusionException(10300025, message);		
	}

	/**
	 * DOTALL lets "." match line breaks in multi-line messages. The pattern needs at least one
	 * capture group, or group(1) throws IndexOutOfBoundsException. It returns "" when nothing
	 * matches. For example, "host=abc" with "host=(\\w+)" gives "abc".
	 */
	public static String getPatterMatchingInfo(String message,String regPattern){
		Pattern regex = Pattern.compile( regPattern  , Pattern.DOTALL);
		Matcher m = regex.matcher( message );
		String matcheStr = "";
		if ( m.find() ){
			matcheStr =  m.group(1);
		return matcheStr;
		}
		return matcheStr;
	}
	
	/**
	 * Tries up to three successive matches and keeps the group of the last one found. With
	 * "(\\w+)", the input "a b" gives "b" and "a b c d" gives "c". With no match it returns "".
	 */
	public static String getHostName(String message,String regPattern){
		
		Pattern regex = Pattern.compile( regPattern  , Pattern.DOTALL);
		Matcher m = regex.matcher( message );
		String matcheStr = "";
		
			if ( m.find() )
				matcheStr =  m.group(1);
			if ( m.find() )
				matcheStr =  m.group(1);
			if ( m.find() )
				matcheStr =  m.group(1);
		return matcheStr;
	}
}
