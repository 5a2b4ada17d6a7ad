package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;

/**
 * A command that carries a user name and password, or a user token, and runs through
 * executeCommand. When an exception handler is set, exceptions go to it and its response is
 * returned; when it is null they are rethrown. The user passed to setUser may be null, though
 * login can need it. The from-client flag separates requests that must not pass through the
 * firewall.
 */
public interface ICommanderRequest {

    /**
     * Get user name
     * @return the user name
     */
    public String getUsername();

    /**
     * Set user name
     * @param user the user name
     */
    public void setUsername(String user);

    /**
     * Get password
     * @return the password
     */
    public String getPassword();

    /**
     * Set password
     * @param password the password
     */
    public void setPassword(String password);

    /**
     * Get {@link IUserToken} instance
     * @return the {@link IUserToken} instance
     */
    public IUserToken getUserToken();

    /**
     * Set {@link IUserToken} instance
     * @param token the {@link IUserToken} instance
     */
    public void setUserToken(IUserToken token);

    /**
     * Get the execution time
     * @return the execution time
     */
    public long getExecutionTime();

    /**
     * Execute the command.
     * @return the {@link ICommanderResponse} instance.
     * @throws BankFusionCommanderError
     */
    public ICommanderResponse executeCommand() throws BankFusionCommanderError;

    /**
     * Sets the {@link IUser} instance to be passed in when this request
     * is executed. Can be null, but in some circumstances (for example,
     * at login) the user will be passed in and may be required for correct
     * initialising.
     * 
     * @param user the {@link IUser} for this request
     */
    public void setUser(IUser user);
    
    /**
     * 
     * @return {@link ICommandRequester}
     */    
    public ICommandRequester getCommandRequester();
    
    /**
     * A flag to distinguish if this request originated from a client.
     * 	To keep in session security, the request which originated from Citrix must not go through the firewall.
     * @return
     */
    public boolean isFromClient();
    
    /**
     * Sets a flag to distinguish if this request originated from a client
     *	To keep in session security, the request which originated from Citrix must not go through the firewall.
   	 * @param fromClient
     */
    public void setFromClient(boolean fromClient);

    /**
     * Gets the {@link IExceptionHandler} for this request. If this
     * field is <code>null</code> then, all exceptions (i.e. those not
     * handled by another handler if one exists) should be re-thrown
     * @return the {@link IExceptionHandler} for this request
     */
    public IExceptionHandler getExceptionHandler();
    
    /**
     * Sets the {@link IExceptionHandler} for this request. If this
     * field is <code>null</code> then, all exceptions (i.e. those not
     * handled by another handler if one exists) should be re-thrown
     * @param handler the {@link IExceptionHandler} for this request
     */
    public void setExceptionHandler(IExceptionHandler handler);
    
}
