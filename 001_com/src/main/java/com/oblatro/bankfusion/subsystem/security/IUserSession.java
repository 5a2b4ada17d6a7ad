package com.oblatro.bankfusion.subsystem.security;

import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BankFusionDeviceDetails;

import java.util.Locale;
import java.util.Map;

import org.acegisecurity.context.SecurityContext;

/**
 * The session of a logged-in user: who the user is and where (branch, zone, locale, channel), the security
 * context of the user's permissions, the microflows the user is running and the requests already processed.
 * The UserService holds the sessions by user locator.
 */
public interface IUserSession {

    String getUserId();

    Locale getUserLocale();

    /**
     * @return the user's type ("N" for a normal user)
     */
    String getUserType();

    /**
     * @return the zone of the user
     */
    String getZone();

    /**
     * @return the name of the user's branch, null if the branch is not known
     */
    String getBranchName();

    String getBranchSortCode();

    /**
     * @return the source ID of the channel the user logged in through
     */
    String getChannelID();

    /**
     * @return the acegi security context: the user's authentication and granted permissions
     */
    SecurityContext getSecurityContext();

    /**
     * @return the CAS ticket service of the session, null without CAS
     */
    String getCASRestletUrl();

    /**
     * @return the CAS ticket validation URL of the session, null without CAS
     */
    String getCASValidateUrl();

    /**
     * @return the microflow manager of the run, a new one if the session has none for the run yet
     */
    IMFManager getMFInstance(String runtimeMFId);

    /**
     * @return whether the session has a microflow manager for the run
     */
    boolean existMFInstance(String runtimeMFId);

    /**
     * Forgets the run of a microflow.
     */
    void removeRuntimeMFId(String runtimeMFId, BankFusionEnvironment environment);

    /**
     * @return whether the user may still start new processes (false once the user's time of day is over)
     */
    boolean isPermissionAllowed();

    void setPermissionAllowed(boolean permissionAllowed);

    /**
     * @return the devices of the user's workstation, by name
     */
    Map<String, BankFusionDeviceDetails> getDeviceList();

    void setDeviceList(Map<String, BankFusionDeviceDetails> deviceList);

    /**
     * @return whether a request with the correlation ID was already processed in this session
     */
    boolean isRequestAlreadyProcessed(String correlationID);

    /**
     * Records a request processed in this session.
     */
    void recordProcessedRequest(String correlationID);
}
