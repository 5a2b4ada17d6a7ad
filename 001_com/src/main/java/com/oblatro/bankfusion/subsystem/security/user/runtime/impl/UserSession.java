/*
 * Holds one logged-in user's session: ten values fixed by the constructor, plus parts that change
 * as the user works and may be touched by several threads at once. Microflow managers are made on
 * first request for a runtime ID and kept until removed. Correlation IDs of handled requests are
 * recorded so that a repeat can be detected. The permission flag and the device map are single
 * volatile references that any thread can swap.
 */
package com.oblatro.bankfusion.subsystem.security.user.runtime.impl;

import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.servercommon.microflow.MFManager;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BankFusionDeviceDetails;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.acegisecurity.context.SecurityContext;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The session of a logged-in user, made by the SecurityService at login: the user's details fixed at login,
 * the security context of the user's permissions, and what changes while the user works (the microflow runs,
 * the processed requests, the devices, whether new processes may still be started). Safe for concurrent use.
 */
public class UserSession implements IUserSession {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(UserSession.class.getName());

    private final String userId;

    private final Locale userLocale;

    private final String userType;

    private final String zone;

    private final String branchSortCode;

    private final String branchName;

    private final String channelID;

    private final SecurityContext securityContext;

    private final String casRestletUrl;

    private final String casValidateUrl;

    /** the microflow managers by runtime microflow ID */
    private final Map<String, IMFManager> mfInstances = new ConcurrentHashMap<String, IMFManager>();

    /** the correlation IDs of the requests processed */
    private final Set<String> processedRequests = ConcurrentHashMap.newKeySet();

    /**
     * Starts true, so a new session may start processes until something sets it false, such as the
     * end of the working day in UserTimeRestrictionManagerImpl.
     */
    private volatile boolean permissionAllowed = true;

    /**
     * Null until setDeviceList is called; volatile publishes the new reference to other threads,
     * not later changes inside the map.
     */
    private volatile Map<String, BankFusionDeviceDetails> deviceList;

    public UserSession(String userId, Locale userLocale, String userType, String zone, String branchSortCode,
            String branchName, String channelID, SecurityContext securityContext, String casRestletUrl,
            String casValidateUrl) {
        this.userId = userId;
        this.userLocale = userLocale;
        this.userType = userType;
        this.zone = zone;
        this.branchSortCode = branchSortCode;
        this.branchName = branchName;
        this.channelID = channelID;
        this.securityContext = securityContext;
        this.casRestletUrl = casRestletUrl;
        this.casValidateUrl = casValidateUrl;
    }

    public String getUserId() {
        return userId;
    }

    public Locale getUserLocale() {
        return userLocale;
    }

    public String getUserType() {
        return userType;
    }

    public String getZone() {
        return zone;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchSortCode() {
        return branchSortCode;
    }

    public String getChannelID() {
        return channelID;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public String getCASRestletUrl() {
        return casRestletUrl;
    }

    public String getCASValidateUrl() {
        return casValidateUrl;
    }

    public IMFManager getMFInstance(String runtimeMFId) {
        // computeIfAbsent runs the factory at most once per ID, so concurrent callers asking for
        // the same ID share one manager. A null ID fails here, because ConcurrentHashMap rejects
        // null keys.
        return mfInstances.computeIfAbsent(runtimeMFId, id -> {
            if (logger.isDebugEnabled()) {
                logger.debug("New microflow run " + id + " for " + userId);
            }
            return new MFManager(id);
        });
    }

    public boolean existMFInstance(String runtimeMFId) {
        // The null check comes first because containsKey on a ConcurrentHashMap throws for a null
        // key; a null ID simply reports false.
        return runtimeMFId != null && mfInstances.containsKey(runtimeMFId);
    }

    public void removeRuntimeMFId(String runtimeMFId, BankFusionEnvironment environment) {
        // Logs only when a manager was really removed, so removing an unknown or already removed
        // ID is silent.
        if (runtimeMFId != null && mfInstances.remove(runtimeMFId) != null && logger.isDebugEnabled()) {
            logger.debug("Microflow run " + runtimeMFId + " of " + userId + " removed");
        }
    }

    public boolean isPermissionAllowed() {
        return permissionAllowed;
    }

    public void setPermissionAllowed(boolean permissionAllowed) {
        this.permissionAllowed = permissionAllowed;
    }

    /**
     * Returns the held map itself, so a caller's changes to it are seen by every other user of
     * this session.
     */
    public Map<String, BankFusionDeviceDetails> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(Map<String, BankFusionDeviceDetails> deviceList) {
        this.deviceList = deviceList;
    }

    public boolean isRequestAlreadyProcessed(String correlationID) {
        // Null is answered false without a lookup, since the concurrent set cannot hold null.
        return correlationID != null && processedRequests.contains(correlationID);
    }

    public void recordProcessedRequest(String correlationID) {
        // Null IDs are ignored rather than stored. Recorded IDs stay for the life of the session,
        // and each new ID makes the set larger.
        if (correlationID != null) {
            processedRequests.add(correlationID);
        }
    }

    public String toString() {
        // Shows only the ID, branch and zone, so the log never prints the security context or the
        // device list.
        return "UserSession[" + userId + ", branch " + branchSortCode + ", zone " + zone + "]";
    }
}
