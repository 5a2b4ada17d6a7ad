package com.oblatro.bankfusion.common;

import com.fennomex.bankfusion.utils.IEventCodes;
import com.oblatro.bankfusion.common.util.BankFusionBundleSupport;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The texts of BankFusion's events, by event number, from the bundle conf/messages/EventMessages, formatted with
 * their arguments.
 */
public class BankFusionMessages {

    /** the bundle of the event texts */
    public static final String EVENT_MESSAGES = "conf/messages/EventMessages";

    private static final BankFusionMessages INSTANCE = new BankFusionMessages();

    /** the event codes of the subsystems, by class name, shared by both names of this class */
    private static final Map<String, IEventCodes> eventCodes = new ConcurrentHashMap<String, IEventCodes>();

    protected BankFusionMessages() {
    }

    public static BankFusionMessages getInstance() {
        return INSTANCE;
    }

    public static String getFormattedMessage(int eventNumber, Object[] arguments) {
        return INSTANCE.getFormattedEventMessage(eventNumber, arguments);
    }

    /**
     * @param level the level of the event (I, W, E, ...)
     */
    public static String getFormattedMessage(String level, int eventNumber, Object[] arguments) {
        return INSTANCE.getFormattedEventMessage(eventNumber, arguments);
    }

    /**
     * @return the bundle of the given name in the given language, or null when there is none
     */
    public static ResourceBundle getLocalisedMessage(String bundleName, Locale locale) {
        try {
            return BankFusionBundleSupport.getResourceBundle(bundleName, locale);
        } catch (MissingResourceException exception) {
            return null;
        }
    }

    public String getFormattedEventMessage(int eventNumber, Object[] arguments) {
        return getFormattedEventMessage(eventNumber, arguments, null, false);
    }

    public String getFormattedEventMessage(int eventNumber, Object[] arguments, Locale locale) {
        return getFormattedEventMessage(eventNumber, arguments, locale, false);
    }

    /**
     * @param locale the language, null for the default one
     * @param withEventNumber whether the text starts with the event number, as in logs
     * @return the event's text formatted with the arguments; an event without text gives its number and
     *         arguments
     */
    public String getFormattedEventMessage(int eventNumber, Object[] arguments, Locale locale,
            boolean withEventNumber) {
        String text;
        try {
            text = MessageFormat.format(BankFusionBundleSupport
                    .getResourceBundle(EVENT_MESSAGES, locale == null ? Locale.getDefault() : locale)
                    .getString(Integer.toString(eventNumber)), arguments);
        } catch (MissingResourceException exception) {
            final StringBuilder builder = new StringBuilder("Event ").append(eventNumber);
            if (arguments != null) {
                for (Object argument : arguments) {
                    builder.append(' ').append(argument);
                }
            }
            return builder.toString();
        }
        return withEventNumber ? eventNumber + ": " + text : text;
    }

    /**
     * @param className the class of the subsystem's event codes, registered or with a static getInstance()
     */
    public IEventCodes getEventCodesForSubsystem(String className) {
        IEventCodes codes = eventCodes.get(className);
        if (codes == null) {
            try {
                final Method getInstance = Class.forName(className).getMethod("getInstance");
                codes = (IEventCodes) getInstance.invoke(null);
                eventCodes.put(className, codes);
            } catch (Exception exception) {
                throw new com.fennomex.bankfusion.core.BankFusionException(0,
                        "No event codes for subsystem " + className, exception);
            }
        }
        return codes;
    }

    public void registerEventMessageLookupHandler(IEventCodes codes) {
        eventCodes.put(codes.getClass().getName(), codes);
    }
}
