/*
 * Indexes the configured TransportImplementorProfile entries by type. Configuration sets the
 * Vector, and reorganise copies each entry into transportProfilesMap, keyed by getType(), then
 * clears and drops the Vector. After that, callers read profiles only through
 * getTransportProfilesMap.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Vector;

/**
 * TransportImplementors.java
 */
public class TransportImplementors implements IReorganisable {
    public static final String cvsRevision = "$Revision: 1.3 $";
    private Vector  transportProfiles;
    /**
     * Null until reorganise runs for the first time.
     */
    private HashMap transportProfilesMap;
    
    static{
        Tracer.register(cvsRevision);
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
     */
    public void reorganise() {
        if (transportProfiles == null){
            transportProfiles = new Vector();
        }
        //Ensure map is empty
        transportProfilesMap = new HashMap();
        for (int i=0;i< transportProfiles.size(); i++){
            TransportImplementorProfile tip = (TransportImplementorProfile) transportProfiles.get(i);
            // When two profiles share a type, the last one wins; a null type is stored under the
            // null key, which HashMap allows.
            transportProfilesMap.put(tip.getType(), tip);
        }
        //clear the transportProfiles
        transportProfiles.clear();
        // getTransportProfiles returns null after this. A second reorganise with no new
        // setTransportProfiles call builds an empty map.
        transportProfiles = null;
        
    }
    
    
    
   /**
    * @return Returns the transportProfiles.
    */
   public Vector getTransportProfiles() {
       return transportProfiles;
   }
   /**
    * @param transportProfiles The transportProfiles to set.
    */
   public void setTransportProfiles(Vector transportProfiles) {
       this.transportProfiles = transportProfiles;
   }

    /**
	 * @return Returns the transportProfilesMap.
	 */
	public HashMap getTransportProfilesMap() {
		return transportProfilesMap;
	}
	

}
