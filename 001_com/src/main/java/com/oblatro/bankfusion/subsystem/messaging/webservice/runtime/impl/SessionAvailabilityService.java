/*
 * Looks up which application users and live sessions belong to an OS user. If the supplied ID
 * looks like an encoded token, it is first sent as a Negotiate credential to a login URL read from
 * conf/bankfusion.properties. The response body is then passed with a validate URL to
 * CASAuthenticationProvider, which supplies the real OS user name. Inside a private persistence
 * transaction, User and UserSessionDetails rows are then queried by f_OSUSERID, and a
 * SessionIdentifier is built for each session whose application user has a locator. The
 * persistence factory and user service are fetched lazily from the service manager unless injected
 * through the setters, and the static serverPort decides whether callback URLs carry a port.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.common.runtime.service.ServiceManagerFactory;
import com.oblatro.bankfusion.common.service.IServiceManager;
import com.oblatro.bankfusion.common.util.BankFusionConnectorSupport;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ISessionAvailabilityService;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.CASAuthenticationProvider;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.oblatro.bankfusion.webservices.sessiondetail.SessionIdentifier;
import com.oblatro.bankfusion.webservices.sessiondetail.UserSessionResponse;
import com.fennomex.bankfusion.bo.refimpl.IBOUser;
import com.fennomex.bankfusion.bo.refimpl.IBOUserSessionDetails;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionAvailabilityService implements ISessionAvailabilityService
{

    /**
     * Kept across calls once obtained; every call closes its private session in the finally block.
     */
    private IPersistenceObjectsFactory privateFactory = null;
    private IUserService userService = null;
    /**
     * Shared by all instances; -1 means the service callback URL is built without a port.
     */
    public static int serverPort = -1;
	    
    /*
     * Check if there is already an active session with the given credentials 
     * and return the session info
     * 
     * @param String osUserID
     * 			OS user name
     * 		  String applicationID
     *			Application ID
     * 
     * @returns UserSessionResponse
     * 			Response holding the application user names and the active sessions,
     * 			or null if the token could not be resolved or an I/O error occurred
     * 
     * @see      com.oblatro.bankfusion.subsystem.messaging.webservice.ISessionAvailabilityService#checkSession(String osUserID, String applicationID)
     */

    @Override
    public UserSessionResponse checkSession(String osUserID, String applicationID)
    {

    	// Get the persistence factory
    	IServiceManager serviceManager = null;
    	if (privateFactory == null) {
    		serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
    		IPersistenceService persistenceService = (IPersistenceService) serviceManager
    				.getServiceForName("PersistenceService");
    		privateFactory = persistenceService.getPrivatePersistenceFactory(false);
    	}


    	try 
    	{
    		if (isToken(osUserID) )
    		{
    			String ipaddress = BankFusionConnectorSupport.getIPAddress();        		
    			URL url = null;
    			
    			if(serverPort == -1) {
    				url = new URL(BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "CAS_SPNEGO_URL", "http://localhost:8080/cas-server-webapp-3.5.2/login") + "?service=http://"+ipaddress+"/bfweb/servlet/GetServiceTicket");
    			}
    			else {
    				url = new URL(BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "CAS_SPNEGO_URL", "http://localhost:8080/cas-server-webapp-3.5.2/login") + "?service=http://"+ipaddress+":"+ serverPort+"/bfweb/servlet/GetServiceTicket");
    			}
    			
    	        HttpURLConnection connection = (HttpURLConnection)
    	                url.openConnection();
    	        connection.setInstanceFollowRedirects(true);
    	        connection.setRequestMethod("GET");
    	        // The token itself is passed as the SPNEGO Negotiate credential.
    	        connection.setRequestProperty("Authorization","Negotiate "+osUserID);
    	
    	        connection.connect();
    	        connection.getHeaderField("WWW-Authenticate");
    	        int responseCode = connection.getResponseCode();
    	        String st = new String();
    	        String st1= new String();
    	        // On 200 the body lines are joined without separators and taken as the ticket; a
    	        // 401 returns null, and any other code leaves st empty so the check below returns
    	        // null before any transaction is opened.
    	        if (responseCode == HttpURLConnection.HTTP_OK) { 
    	        	InputStream is = connection.getInputStream();
    	        	BufferedReader in = new BufferedReader(new InputStreamReader(is));
    	        	st1 = new String();
    	        	while ((st1 = in.readLine()) != null) {
    	        		st = st + st1;
    	        	}
    	        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)  {
    	        	return null;
    	        }

    	        if ( st == null || st.isEmpty() ) 
    	        {
    	        	return null;
    	        }
    			
			    // getUserName replaces osUserID with the name resolved from the ticket, so the
			    // queries below search by that name rather than by the token.
			    CASAuthenticationProvider provider = new CASAuthenticationProvider();
			    if(serverPort == -1) {
			    	osUserID = provider.getUserName( BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "CAS_VALIDATE_URL", "http://localhost:8080/cas-server-webapp-3.5.2/serviceValidate"), st, "http://"+ipaddress+"/bfweb/servlet/GetServiceTicket" );
			    }
			    else {
			    	osUserID = provider.getUserName( BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "CAS_VALIDATE_URL", "http://localhost:8080/cas-server-webapp-3.5.2/serviceValidate"), st, "http://"+ipaddress+":"+ serverPort+"/bfweb/servlet/GetServiceTicket" );
			    }
    		}
    		// The early return for zero session identifiers skips the commit, and the finally
    		// block still closes the private session on every path.
    		privateFactory.beginTransaction();
    		ArrayList params = new ArrayList();
    		params.add(osUserID);
    		String appUserName = null;
    		String ipAddress   = null;
    		String tgt         = null;
    		String apppID      = null;
    		List<IBOUserSessionDetails> userSessionCollection=null;
    		UserSessionResponse response = new UserSessionResponse();
    		List<SessionIdentifier>  sessionIdentifiers = new ArrayList<SessionIdentifier>();
    		SessionIdentifier sessionIdentifier = null;
    		List<String> userNames =   new ArrayList<String>();
    		// Each matching user's BO ID becomes an application user name, in query order; a null
    		// result leaves the list empty.
    		List<IBOUser> userList = privateFactory.findByQuery("User",
    				"WHERE f_OSUSERID=?", params,
    				null, false);
    		IBOUser user = null;

    		if (userList != null)
    		{
    			for (Iterator iter = userList.iterator(); iter.hasNext();)
    			{
    				user = (IBOUser) iter.next();
    				userNames.add(user.getBoID());
    			}
    		}
    		response.setAppUserNames(userNames);
    		IBOUserSessionDetails userSessionDetails = null;

    		userSessionCollection = privateFactory
    				.findByQuery(
    						"UserSessionDetails",
    						"WHERE f_OSUSERID=?", params, null,
    						false);

    		// A session row only becomes a SessionIdentifier when the user service returns at
    		// least one locator for its application user, and the first locator's string is used
    		// as the TGT; rows without a locator are skipped.
    		if (userSessionCollection != null && userSessionCollection.size() > 0)
    		{
    			Iterator  it = userSessionCollection.iterator();
    			while( it.hasNext() )
    			{
    				userSessionDetails = (IBOUserSessionDetails) it.next();
    				sessionIdentifier =   new SessionIdentifier();
    				appUserName  =   userSessionDetails.getF_APPLICATIONUSERID();
    				ipAddress    =   userSessionDetails.getF_IPADDRESS();
    				apppID       =   userSessionDetails.getF_APPLICATIONID();

    				// Looked up once and cached for later rows and later calls.
    				if (userService == null){
    					userService =  (IUserService)serviceManager.getServiceForName("UserService");
    				}
    				List<ObjectLocator> userLocatorList = userService.getUserLocatorAsList(appUserName);
    				if (userLocatorList!=null && ! userLocatorList.isEmpty()) {
    					tgt = userLocatorList.get(0).getStringRepresentation();
    					sessionIdentifier.setUserName(appUserName);
    					sessionIdentifier.setIpAddress(ipAddress);
    					sessionIdentifier.setTGT(tgt);					
    					sessionIdentifier.setApplicationID(apppID);
    					sessionIdentifiers.add(sessionIdentifier);
    					response.setSessionPresent(true);
    					response.setSessionIdentifiers(sessionIdentifiers);
    				}
    			}
    		}
    		// With no identifiers, sessionPresent is false, but the response is still returned and
    		// still carries the application user names.
    		if(sessionIdentifiers.size()==0){
    			response.setSessionPresent(false);
    			return response;
    		}
    		if (privateFactory.isTxOpen())
    		{
    			privateFactory.commitTransaction();
    		}
    		response.setSessionIdentifiers(sessionIdentifiers);
    		return response;

    	}
    	catch (MalformedURLException e) 
    	{
    		// MalformedURLException is itself an IOException, so both handlers behave the same
    		// way: they roll back any open transaction, print the trace, and let the method return
    		// null.
    		if (privateFactory.isTxOpen())
    		{
    			privateFactory.rollbackTransaction();
    		}
			e.printStackTrace();
		}
    	catch (IOException e) 
    	{
    		if (privateFactory.isTxOpen())
    		{
    			privateFactory.rollbackTransaction();
    		}
			e.printStackTrace();
		} finally 
		{
			privateFactory.closePrivateSession();
		}

    	return null;

    }
    /**
     * @param privateFactory the privateFactory to set
     */
    public void setPrivateFactory(IPersistenceObjectsFactory privateFactory) {
	    this.privateFactory = privateFactory;
    }
    
    public void setUserService(IUserService userService) {
        this.userService = userService;
    }

    
    /**
     * Returns true when the ID contains '=', '+' or '/', so "abc=" counts as a token while a plain
     * name without those characters, or null, does not.
     */
    private boolean isToken(String userID) 
    {        
        if (userID != null && 
           (userID.contains("=") || userID.contains("+") || userID.contains("/") ) )
        {
            return true;
        }
        return false;
    }
}
