/*
 * Supplies the RSA and RADIUS settings as a single RSAProperties object, kept under a fixed key in
 * the non-replicated cache and built from Property rows when the cache has no entry. The service
 * manager behind both lookups is held in a static field, fetched on first use and shared by every
 * caller.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import bf.com.oblatro.bankfusion.attributes.all.RSAProperties;

import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.bo.refimpl.IBOProperty;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

public class DFAProperties {
    
    private static IServiceManager serviceManager;
    private static IPersistenceService persistence;
    
    public static RSAProperties getAllRSAProperties(){
        // A cache hit returns the stored object directly, so later changes to the Property rows
        // are not seen while this entry stays in the cache.
        RSAProperties properties = (RSAProperties) getCacheService().getCacheObject("bfNonReplicationCache", "RSAPropertiesKey", "RSAPropertiesType");
        String radiusServerTimeOut = null;
        String radiusTotalFailOverTime = null;
        if( properties != null)
            return properties;
        
        // On a cache miss the four settings are read in one private session, each by its f_KEY,
        // and each null result is handled below.
        IPersistenceObjectsFactory factory = getPersistenceService().getPrivatePersistenceFactory(true);
        factory.beginTransaction();
        IBOProperty radiusServerFailOverTime = (IBOProperty) factory.findFirstByQuery("Property", "WHERE f_KEY='RadiusServerFailOverTime'", true);
        IBOProperty totalFailOverTime = (IBOProperty) factory.findFirstByQuery("Property", "WHERE f_KEY='RadiusTotalFailOver'", true);
        IBOProperty RSARequired = (IBOProperty) factory.findFirstByQuery("Property", "WHERE f_KEY='RSASupport'", true);
        IBOProperty fromEmailAddress = (IBOProperty) factory.findFirstByQuery("Property", "WHERE f_KEY='FromEmailAddress'", true);
        
        
        RSAProperties newProperties = new RSAProperties();
        // Timeouts default to 5 and 20 when their rows are absent; present values go through
        // Integer.parseInt, so they must hold decimal integers.
        if(radiusServerFailOverTime == null)
            newProperties.setRadiusServerFailOverTime(5);
        else
            newProperties.setRadiusServerFailOverTime(Integer.parseInt(radiusServerFailOverTime.getF_VALUE()));
        
        if(totalFailOverTime == null)
            newProperties.setRadiusTotalFailOver(20);
        else
            newProperties.setRadiusTotalFailOver(Integer.parseInt(totalFailOverTime.getF_VALUE()));
        
        // DFA is on only when RSASupport equals TRUE in any letter case; a missing row or any
        // other value turns it off.
        if(RSARequired != null && RSARequired.getF_VALUE().equalsIgnoreCase("TRUE"))
            newProperties.setDFASupport(true);
        else
            newProperties.setDFASupport(false);
        
        // Without a FromEmailAddress row the sender address stays unset on the new object.
        if(fromEmailAddress != null)
            newProperties.setFromEmailAddress(fromEmailAddress.getF_VALUE());
        
        
        factory.commitTransaction();
        factory.closePrivateSession();
        
        // Storing the built object lets later calls, including those from DFAIndicator and
        // ExecuteRadiusAuthentication, take the cache-hit path above.
        getCacheService().putCacheObject("bfNonReplicationCache", "RSAPropertiesKey", "RSAPropertiesType", newProperties);
        
        return newProperties;

    }

    private static IPersistenceService getPersistenceService() {
        // The service manager is fetched once into the static field, while the persistence service
        // is looked up again on every call.
        if (serviceManager == null) {
            serviceManager = ServiceManagerFactory.getInstance()
                    .getServiceManager();
        }
        persistence = (IPersistenceService) serviceManager
                .getServiceForName("PersistenceService");
        return persistence;
    }
    
    private static ICacheService getCacheService(){

        if (serviceManager == null) {
            serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        }
        ICacheService cache = (ICacheService)serviceManager.getServiceForName("CacheService");
        
        return cache;
    }

}
