/*
 * Looks up localized user-interface text for a given locale in the "uxp/nls/Messages" resource
 * bundle and exposes that bundle's key names as constants. When a MissingResourceException is
 * thrown during the lookup, a warning naming the key is logged and an empty string is returned
 * instead of the exception propagating; found values come back with leading and trailing
 * whitespace trimmed.
 */
package com.oblatro.bankfusion.uxp.common;

import com.oblatro.bankfusion.common.util.BankFusionBundleSupport;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageConstants {

	private static final transient Log LOG = LogFactory
			.getLog(MessageConstants.class.getName());

	public static final String UXP_NLS_MESSAGES_BUNDLE = "uxp/nls/Messages";
	public static final String BANK_TITLE = "Bank.title";
	public static final String BRANCH_TITLE = "Branch.title";
	public static final String ZONE_TITLE = "Zone.title";
	public static final String SCREEN_TITLE_NO_TITLE = "ScreenTitle.noTitle";
	public static final String RELATED_LINKS_FORMS_TITLE = "RelatedLinksForm.title";
	public static final String PROCESS_NAVIGATION_LINKS_FORMS_TITLE = "ProcessNavigation.title";

	public static String getValueFromBundle(String key, Locale userLocale) {

		// Starting from an empty string means the final trim has a non-null value even when the
		// lookup fails.
		String value = "";
		try {
			ResourceBundle bundle = BankFusionBundleSupport
					.getResourceBundle(UXP_NLS_MESSAGES_BUNDLE, userLocale);
			value = bundle.getString(key);
		} catch (MissingResourceException ex) {
			LOG.warn("No object for the given key:" + key
					+ " can be found in the bundle:"
					+ UXP_NLS_MESSAGES_BUNDLE);
		}

		return value.trim();
	}
}
