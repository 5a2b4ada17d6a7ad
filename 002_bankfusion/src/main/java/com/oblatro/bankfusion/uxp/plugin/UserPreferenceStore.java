/*
 * Keeps one JSON file per user in the conf folder under the directory named by the
 * BFconfigLocation system property. write replaces a user's file with the given string. read
 * parses the file into a UserPreferenceItem through UXFactory. When the file is missing, read
 * first writes defaults taken from the JVM's locale and time zone, then reads them back.
 */
package com.oblatro.bankfusion.uxp.plugin;

import com.google.gson.reflect.TypeToken;
import com.oblatro.uxp.framework.api.json.UserPreferenceItem;
import com.oblatro.uxp.framework.common.utilities.UXException;
import com.oblatro.uxp.framework.common.utilities.UXFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserPreferenceStore implements IUserPreferenceStore{
	/**
	 * Log instance
	 */
	private static final transient Log LOG = LogFactory.getLog(UserPreferenceStore.class.getName());

	/**
	 * This is resolved once at class load, so changing the property afterwards has no effect.
	 */
	private static String configLocation = System.getProperty("BFconfigLocation") + "/conf/";

	/*
	/////////////////////////////////////////////////////////////////////
	Tokens
	/////////////////////////////////////////////////////////////////////
	 */
	public static Type userPrefToken = new TypeToken<UserPreferenceItem>(){}.getType();


	@Override
	public void write(String userId, String prefs) {
		try{
		// Without the append flag, FileWriter truncates the file. For example, user "u1" maps to
		// <config>/conf/u1.json.
		FileWriter file = new FileWriter(configLocation + userId + ".json");
		file.write(prefs);
		file.flush();
		file.close();

		}catch(IOException e){
			// IOExceptions are rethrown unchecked, wrapped in UXException.
			throw new UXException(e);
		}
	}

	public UserPreferenceItem read(String userId){
		BufferedReader userData =  null;
		try {
			userData = new BufferedReader(new FileReader(configLocation + userId + ".json"));
		} catch (FileNotFoundException e) {
			// A missing file is not an error: defaults are created and persisted, and read
			// continues with a reader on the new file.
			LOG.info("User preference for " + userId + " not found. Creating a default...");
			userData = createUserPreference(userId);					
		}
		try{
			StringBuilder jsonData = new StringBuilder(1000);
			char[] buf = new char[1024];
			int numRead=0;
			// The file is read in 1024-char chunks until read returns -1. The builder's 1000
			// capacity is only an initial size.
			while((numRead=userData.read(buf)) != -1){
				jsonData.append(buf, 0, numRead);
			}
			userData.close();
			UserPreferenceItem prefs = (UserPreferenceItem) UXFactory.getObjectFromJson(jsonData.toString(), userPrefToken);
			return prefs;
		} catch (IOException e) {
			throw new UXException(e);
		}

	}

	private BufferedReader createUserPreference(String userId) {
		UserPreferenceItem upItem = new UserPreferenceItem();
		// The default locale becomes a lowercase hyphenated tag, so en_US becomes "en-us".
		upItem.setLocale(Locale.getDefault().toString().replace('_', '-').toLowerCase());						
		upItem.setDateFormat("yyyy-MM-dd"); // Default to ISO 8601
		upItem.setCalendar("gregorian");
		upItem.setTimeZone(TimeZone.getDefault().getID());

		// Going through write creates the file, so later reads find it. The file is then reopened
		// for read to consume.
		write(userId, UXFactory.getJsonString(upItem));
		try {
			return new BufferedReader(new FileReader(configLocation + userId + ".json"));
		} catch (IOException e) {
			throw new UXException(e);
		}
	}		
}
