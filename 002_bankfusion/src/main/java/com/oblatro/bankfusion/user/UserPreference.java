package com.oblatro.bankfusion.user;

import com.oblatro.bankfusion.uxp.plugin.IUserPreferenceStore;
import com.oblatro.bankfusion.uxp.plugin.UserPreferenceStore;
import com.oblatro.uxp.framework.api.json.UserPreferenceItem;
import com.oblatro.uxp.framework.common.utilities.UXFactory;

import java.util.HashMap;

/**
 * Singleton. The preference cache is static, so all callers share it, and an entry stays in memory
 * until updateUserPreference replaces it.
 */
public class UserPreference {

	IUserPreferenceStore prefStore = new UserPreferenceStore();

	private static UserPreference _instance = new UserPreference();

	// Below static hashmap prevents the need of refetching the preference for
	// each request.
	// It caches the userpreference in the memory for further access. Whenever
	// the updateUserPreference method is called, the map gets updated with new
	// value.
	private static HashMap<String, UserPreferenceItem> _userPreferenceMap = new HashMap<String, UserPreferenceItem>();

	private UserPreference() {

	}

	public static UserPreference getInstance() {
		return _instance;
	}

	/**
	 * The store is written before the cache is updated. If the write throws, the cached value
	 * stays as it was.
	 */
	public void updateUserPreference(String userId, String userPref) {
		IUserPreferenceStore prefStore = new UserPreferenceStore();
		prefStore.write(userId, userPref);

		UserPreferenceItem prefItem = (UserPreferenceItem) UXFactory.getObjectFromJson(userPref,
				UserPreferenceStore.userPrefToken);

		synchronized (_userPreferenceMap) {
			_userPreferenceMap.put(userId, prefItem);
		}
	}

	public UserPreferenceItem getUserPreference(String userId) {
		UserPreferenceItem upItem;
		synchronized (_userPreferenceMap) {
			upItem = _userPreferenceMap.get(userId);
		}
		// On a cache miss the store is read on every call. The result is not put into the map, so
		// later misses for the same user read the store again.
		if (upItem == null) {
			IUserPreferenceStore prefStore = new UserPreferenceStore();
			upItem = prefStore.read(userId);
		}
		return upItem;
	}
}
