package com.oblatro.bankfusion.subsystem.messaging.webservice;

/**
 * Implementations of this interface represent the response object returned from the
 * execution of an {@link ILoginRequest}
 *
 */
public interface ILoginResponse {
    
    /**
     * Get the {@link IUserToken} instance representing the logged in user.
     * @return the {@link IUserToken} instance representing the logged in user.
     */
    public IUserToken getUserToken();
}
