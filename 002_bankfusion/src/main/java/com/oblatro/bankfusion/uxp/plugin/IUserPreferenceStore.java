/*
 * Stores a user's preferences as a string and reads them back as a UserPreferenceItem.
 */
package com.oblatro.bankfusion.uxp.plugin;

import com.oblatro.uxp.framework.api.json.UserPreferenceItem;

public interface IUserPreferenceStore {
	public void write(String userId, String prefs);

	public UserPreferenceItem read(String userId);
}
