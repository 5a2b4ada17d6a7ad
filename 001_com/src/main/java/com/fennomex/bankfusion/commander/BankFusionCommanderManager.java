/*
 * Keeps the registry of logged-in users and the commander's configuration lookups: error texts
 * come from a resource bundle and defaults from a properties file. Each user is stored twice in
 * one synchronized map, under its name and under its token, so a request can be matched by either.
 * Adding a user also starts it on a new thread, which runs its request loop until it logs out. The
 * bundle and the properties are loaded on first use and cached.
 */
package com.fennomex.bankfusion.commander;

import com.oblatro.bankfusion.common.util.BankFusionBundleSupport;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUser;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUserToken;
import com.fennomex.bankfusion.boundary.outward.BankFusionResourceSupport;
import com.fennomex.bankfusion.commander.requests.ICommanderRequest;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class BankFusionCommanderManager implements IBankFusionCommanderManager {

    public static final String CVS_REVISION = "$Revision: 1.1.2.2 $";//$NON-NLS-1$
    
    static {
        Tracer.register(CVS_REVISION);
    }
    
    /**
     * Created on the first call to getInstance and returned by every later call.
     */
    private static BankFusionCommanderManager bankFusionCommanderManager = null; 
    
    /** Users keyed both by name and by user token. */
    private Map<Object, IUser> loggedInUsers = Collections.synchronizedMap(new HashMap<Object, IUser>());

    private ResourceBundle resourceBundle = null;
    
    private Properties defaults = null;

    private BankFusionCommanderManager() {

    }

    public static IBankFusionCommanderManager getInstance() {
        if (bankFusionCommanderManager == null) {
            bankFusionCommanderManager = new BankFusionCommanderManager();
        }
        return bankFusionCommanderManager;
    }

    private Map<Object, IUser> getLoggedInUsers() {
        return loggedInUsers;
    }

    /**
     * A token already present makes this a no-op, so the same user is never given a second thread.
     * The thread is created before both map entries are written and started after them, so the
     * user's loop begins only once it can be found.
     */
    public synchronized void addLoggedInUser(IUser user) {
        if (getLoggedInUsers().containsKey(user.getUserToken())) {
            return;
        }
        Thread thread = new Thread(user);
        getLoggedInUsers().put(user.getName(), user);
        getLoggedInUsers().put(user.getUserToken(), user);
        thread.start();
    }

    /**
     * Removes both keys under the same lock as addLoggedInUser; the user's thread is not stopped
     * here.
     */
    public synchronized void removeLoggedInUser(IUser user) {
        getLoggedInUsers().remove(user.getName());
        getLoggedInUsers().remove(user.getUserToken());
    }

    /**
     * Name is tried before token, so a request carrying both resolves by name. A found user is
     * also set on the request.
     */
    public IUser getLoggedInUser(ICommanderRequest commanderRequest) {
        IUser user = getLoggedInUsers().get(commanderRequest.getUsername());
        if (user == null) {
            user = getLoggedInUsers().get(commanderRequest.getUserToken());
        }
        if (user != null)
        {
        	commanderRequest.setUser(user);
        }
        return user;
    }

    /**
     * Matches only the token key, not the name key.
     */
    public IUser getLoggedInUser(IUserToken userToken) {
        return getLoggedInUsers().get(userToken);
    }

    /**
     * A missing bundle yields null and leaves the cache empty, so the next call tries to load it
     * again.
     */
    private ResourceBundle getResourceBundle() {
        try {
            if (this.resourceBundle == null) {
                this.resourceBundle = BankFusionBundleSupport.getResourceBundle("bankFusionCommander/ErrorMessages",//$NON-NLS-1$
                    Locale.getDefault());
            }
            return this.resourceBundle;
        } catch (MissingResourceException e) {
            return null;
        }
    }

    private Properties getDefaults() {
        if (this.defaults == null) {
            this.defaults = getProperties("conf/bankFusionCommander/Defaults.properties");
        }
        return this.defaults;
    }

    /**
     * Any failure, such as a missing resource or an unreadable file, is swallowed and an empty
     * Properties is returned. Callers therefore see absent keys rather than an exception.
     */
    private Properties getProperties(String url) {
        Properties properties = new Properties();
        try {
            URL propUrl = BankFusionResourceSupport.getResourceLoader().getURLResource(url);
            String location = propUrl.getFile();
            properties.load(new FileInputStream(new File(location)));
        } catch (Exception exception) {
            // ignore
        }
        return properties;
    }

    public String getErrorMessage(int eventId) {
        // Keeps only the part of the code above 12000000 as the key; for example, 12000011 gives
        // "11".
        String key = Integer.toString(eventId % 12000000);
        return getResourceBundle().getString(key);
    }

    /**
     * A missing file, a missing key or a non-numeric value all fall back to 10000.
     */
    public int getDefaultMicroflowTimeOut() {
        try {
            return new Integer(getDefaults().getProperty("microflowTimeOut")).intValue();
        } catch (Exception exception) {
            return 10000;
        }
    }

}
