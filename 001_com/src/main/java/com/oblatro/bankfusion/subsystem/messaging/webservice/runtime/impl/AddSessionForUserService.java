/*
 * Records a login session for an application user. sessionforuser finds the user session from the
 * locator. If the supplied user value looks like an encoded token, it exchanges that value for a
 * service ticket at a configured login URL using an HTTP Negotiate header, then validates the
 * ticket to obtain the real user name. It then loads the User row for the session's user ID inside
 * a private persistence transaction. When the BFSSO property is TRUE it checks the stored OS user
 * ID against that name, and finally it creates a UserSessionDetails row. The static serverPort,
 * set by the receiver, decides whether the service URLs carry a port.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.common.GUIDGen;
import com.oblatro.bankfusion.common.exception.BankFusionException;
import com.oblatro.bankfusion.common.util.BankFusionConnectorSupport;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IAddSessionForUser;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.CASAuthenticationProvider;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.fennomex.bankfusion.bo.refimpl.IBOUser;
import com.fennomex.bankfusion.bo.refimpl.IBOUserSessionDetails;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.axis2.AxisFault;

public class AddSessionForUserService implements IAddSessionForUser {

    /**
     * A value of -1 means no port is known, so the service URLs are built without one. The field
     * is static, so one value is seen by every instance and every request.
     */
    public static int serverPort = -1;
    
    public AddSessionForUserService() {
        super();
    }

    /**
     * The only normal return value is "SUCCESSFULL". A BankFusionException raised inside the try
     * leaves as an AxisFault, and other throwables propagate unchanged.
     */
    public String sessionforuser(final String applicationid, final String ipAddress, String user, final String userlocator)
            throws Throwable {
        String result = "FAILED";
        final String SERVICE_TICKET_URL = "/bfweb/servlet/GetServiceTicket";
        final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        final IPersistenceService pService = (IPersistenceService) serviceManager.getServiceForName("PersistenceService");
        // The private factory is obtained before the try. The finally block closes its session on
        // every path out of the try, including a failed session lookup.
        final IPersistenceObjectsFactory factory = pService.getPrivatePersistenceFactory(false);
        final IUserService userservice = (IUserService) serviceManager.getServiceForName("UserService");
        // This lookup runs outside the try, so its own exceptions are not turned into an
        // AxisFault. A null result is turned into one, through the throw just below.
        final IUserSession userSession = userservice.getUserSession(new ObjectLocator(userlocator));
        try {
            if (userSession == null) {
                throw new BankFusionException();

            }
            
            // Only a value containing =, + or / is treated as a token. A plain user ID skips the
            // ticket exchange and is stored exactly as given.
            if(this.isToken(user)){
                final String ipaddress = BankFusionConnectorSupport.getIPAddress();
                  
                URL url =  null;
                if (serverPort == -1) {
                    url =
                    new URL(BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
                                                                  "CAS_SPNEGO_URL", "http://localhost:8080/cas-server-webapp-3.5.2/login") + "?service=http://" + ipaddress + SERVICE_TICKET_URL);
                } else {
                     url =
                            new URL(BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
                                                                                                                  "CAS_SPNEGO_URL", "http://localhost:8080/cas-server-webapp-3.5.2/login") + "?service=http://" + ipaddress + ":" + serverPort + SERVICE_TICKET_URL);
                }
                
                
        
                final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Redirects are followed, so the ticket is read from the body of the final
                // response after the Negotiate header has been accepted.
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Authorization", "Negotiate " + user);
        
                connection.connect();
                connection.getHeaderField("WWW-Authenticate");
                final int responseCode = connection.getResponseCode();
                String serviceTicket = null;
                final StringBuffer buffer = new StringBuffer();
                // Only a 200 response yields a ticket, and the loop joins all body lines with no
                // separators. A 401 raises the invalid-token error at once. Any other code leaves
                // serviceTicket null, and the check below then raises the same error.
                if (responseCode == HttpURLConnection.HTTP_OK) {
        
                    final InputStream inputStream = connection.getInputStream();
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = bufferedReader.readLine();
                    while (line != null) {
                        buffer.append(line);
                        serviceTicket = buffer.toString();
                        line = bufferedReader.readLine();
        
                    }
        
                }else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
        
                    throw new BankFusionException(11400246, "Invalid Kerberos/NTLM Token");
        
                }
                // This also rejects a 200 response whose body is empty.
                if ((serviceTicket == null) || serviceTicket.isEmpty()) {
                    throw new BankFusionException(11400246, "Invalid Kerberos/NTLM Token");
        
                }
        
               
                final CASAuthenticationProvider casProvider = new CASAuthenticationProvider();
                
                // The service string sent for validation is built with the same port choice as the
                // one used to request the ticket. The name returned by the validation replaces the
                // token held in user.
                if (serverPort == -1) {
        
                    user =
                                    casProvider.getUserName(BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
                                                                                                  "CAS_VALIDATE_URL", "http://localhost:8080/cas-server-webapp-3.5.2/serviceValidate"), serviceTicket, "http://" + ipaddress
                                                                    + SERVICE_TICKET_URL);
                } else {
                    user =
                    casProvider.getUserName(BankFusionPropertySupport.getProperty("conf/bankfusion.properties",                        "CAS_VALIDATE_URL", "http://localhost:8080/cas-server-webapp-3.5.2/serviceValidate"), serviceTicket, "http://" + ipaddress
                                            + ":" + serverPort + SERVICE_TICKET_URL);
                }
            }
            // The user ID comes from the session found by the locator, not from the supplied user
            // value.
            final String userid = ((com.oblatro.bankfusion.subsystem.security.IUserSession) userSession).getUserId();
            // The transaction begins only after the token handling, so the HTTP calls above run
            // outside it.
            factory.beginTransaction();
            final IBOUser userEntry = (IBOUser) factory.findByPrimaryKey("User", userid, true);
            if (userEntry == null) {
                throw new BankFusionException();
            }
            String osUserID= userEntry.getF_OSUSERID();
            // The property defaults to "FALSE", and only a case-insensitive "TRUE" enables the
            // check. When enabled, the stored OS user ID must equal user ignoring case, so a
            // stored "abc" matches a supplied "ABC", while a null stored value always fails.
            final String isBFSSOEnabled = BankFusionPropertySupport.getProperty("BFSSO",
                    "FALSE");
            
            if(isBFSSOEnabled!=null && "TRUE".equalsIgnoreCase(isBFSSOEnabled)){
                if(osUserID==null || !osUserID.equalsIgnoreCase(user)){
                    throw new BankFusionException(11400235, "Invalid OSUser ID");  
                }
            }

            // Each call creates a new row with a fresh GUID as its key. Repeated calls for the
            // same user therefore add rows rather than update one.
            final IBOUserSessionDetails userdetails = (IBOUserSessionDetails) factory
                    .getStatelessNewInstance("UserSessionDetails");
            userdetails.setF_APPLICATIONID(applicationid);
            userdetails.setF_IPADDRESS(ipAddress);

            userdetails.setF_OSUSERID((user));
            userdetails.setF_APPLICATIONUSERID((String) userid);
            userdetails.setBoID(GUIDGen.getNewGUID());

            factory.create("UserSessionDetails", userdetails);

            factory.commitTransaction();

            result = "SUCCESSFULL";

        } catch (final BankFusionException bfexp) {
            bfexp.printStackTrace();
            result = "FAILED";
            throw new AxisFault("FAILED");
        } finally {
            factory.closePrivateSession();

        }
        return result;
    }
    
    /**
     * Returns true for a non-null value containing any of =, + or /, the characters that set a
     * token apart from a plain user ID. A null value returns false.
     */
    private boolean isToken(final String userID) {
        boolean isToken = false;

        if (userID != null &&(userID.contains("=") ||userID.contains("+")|| userID.contains("/"))) {
            isToken = true;

        }

        return isToken;

    }
}
