package com.oblatro.bankfusion.subsystem.messaging.webservice;

/**
 * A user is Runnable and holds pending commander requests. A null request is rejected with
 * IllegalArgumentException. logOut only starts the logout, so isLoggingOut can be true before the
 * user is gone.
 */
public interface IUser extends java.lang.Runnable {

    /**
     * Gets the name of the user.
     * @return The name of the user.
     */
    public String getName();
    
    /**
     * Start the process to log the user out - the actual logout may happen sometime later
     * @param logoutRequest the logout request to use
     */
    public void logOut(ILogoutRequest logoutRequest);
    
    /**
     * Adds a commander request to the list of requests pending for this user
     * @param commanderRequest The request instance (cannot be <code>null</code>).
     * @throws IllegalArgumentException If a request is not provided.
     */
    public void addCommanderRequest(com.fennomex.bankfusion.commander.requests.ICommanderRequest commanderRequest);
    
    /**
     * Gets a value indicating if the logout process for this user has begun
     * @return <code>true</code> if the logout process for this user has begun.
     */
    public boolean isLoggingOut();
    
    /**
     * Gets the {@link IUserToken} for this user
     * @return the {@link IUserToken} for this user
     */
    public IUserToken getUserToken();
}
