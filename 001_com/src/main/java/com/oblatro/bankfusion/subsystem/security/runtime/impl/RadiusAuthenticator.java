/*
 * Decides a user's second-factor check and returns a map with one entry: key response holding an
 * AccessAccept, or key ERROR holding a reject. It accepts at once when DFA is off or the user's
 * RSA flag is 0, and rejects when no user record is found. Otherwise it passes the user to a new
 * ExecuteRadiusAuthentication and maps the server's reply.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.security.IRadiusAuthenticator;
import com.oblatro.bankfusion.subsystem.thread.IBFThreadService;
import com.fennomex.bankfusion.bo.refimpl.IBOUser;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import java.util.HashMap;
import java.util.Map;

import net.jradius.packet.AccessAccept;
import net.jradius.packet.AccessReject;
import net.jradius.packet.RadiusResponse;

public class RadiusAuthenticator implements IRadiusAuthenticator {

    private static transient IBFThreadService bfThreadService = null;
    private IServiceManager serviceManager;
    private IPersistenceService persistence ;

    public Map authenticate(String userId, String secureIdCode) {

        // With DFA off every caller is accepted without the user record being read.
        if( !DFAIndicator.isDFARequired() ){
            Map response = new HashMap();
            response.put("response", new AccessAccept());
            return response;
        }
            
        IPersistenceObjectsFactory factory = getPersistenceService().getPrivatePersistenceFactory(true);
        IBOUser user=null;
        
        try{
            factory.beginTransaction();
            // Ids that are null or 30 characters or longer are not looked up, so they end with an
            // ERROR reject below.
            if(userId != null && userId.length() < 30)
                user = (IBOUser) factory.findByPrimaryKey("User", userId, true);
            factory.commitTransaction();
        }finally{
            // The private session is closed even when the lookup throws.
            factory.closePrivateSession();
        }
        
        if(user == null){
            Map response = new HashMap();
            response.put("ERROR",new AccessReject());
            return response;
        }
        
        // Only a flag of exactly 0 skips RADIUS; a null flag still goes to the server.
        if( user != null && user.getF_RSAFLAG() != null && user.getF_RSAFLAG().equals((short)0)){
            Map response = new HashMap();
            response.put("response", new AccessAccept());
            return response;
        }

        // A new instance per call keeps the user, passcode and client fields of one check apart
        // from another.
        ExecuteRadiusAuthentication radiusAuth = new ExecuteRadiusAuthentication();
        RadiusResponse radiusResponse = radiusAuth.authenticate(userId,
                secureIdCode);
        if (radiusResponse instanceof AccessAccept) {

            Map response = new HashMap();
            response.put("response", radiusResponse);
            return response;
        }

        // Null means no attempt completed, and it is reported as an AccessReject.
        if (radiusResponse == null) {
            Map response = new HashMap();
            response.put("ERROR", new AccessReject());
            return response;
        }
        // Any other reply, such as a reject sent by the server, is passed on under ERROR.
        Map response = new HashMap();
        response.put("ERROR", radiusResponse);
        return response;
    }
    
    private IPersistenceService getPersistenceService() {
        if (serviceManager == null) {
            serviceManager = ServiceManagerFactory.getInstance()
                    .getServiceManager();
        }
        persistence = (IPersistenceService) serviceManager
                .getServiceForName("PersistenceService");
        return persistence;
    }
}
