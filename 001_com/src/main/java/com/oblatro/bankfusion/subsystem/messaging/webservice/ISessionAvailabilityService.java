package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.oblatro.bankfusion.webservices.sessiondetail.UserSessionResponse;

/**
 * A service used to determine if there is a valid session associated with a user.
 */
public interface ISessionAvailabilityService {

    /**
     * Check for a valid session
     * @param userId
     * @param userLoc
     * @return the {@link UserSessionResponse} instance
     */
    public UserSessionResponse checkSession(String userId, String userLoc);

}
