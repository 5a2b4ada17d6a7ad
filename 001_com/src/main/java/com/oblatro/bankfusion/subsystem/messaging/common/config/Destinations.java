package com.oblatro.bankfusion.subsystem.messaging.common.config;

import com.oblatro.bankfusion.common.api.MessageEventUtil;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.DestinationProfile;
import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents the details of various destinations that is of interest to this application.
 * This class is used to identify the appropriate transport profile for a destination name.
 */

public class Destinations implements IReorganisable, Serializable{
	public static final String cvsRevision = "$Revision: 1.3 $";
	static {
		Tracer.register(cvsRevision);
	}
	private final static transient Log logger = LogFactory.getLog(Destinations.class.getName());

    private Vector destinationProfiles;

    private HashMap destinationProfileMap = new HashMap();
    /**
     * The name of the transport profile to be used in sending the message to the given destination name.
     * If no transport profile is found an end point not found exception is raised.
     */
    public String getTransportProfileName(String destinationName) {
        // Lookup falls back to the "default" entry when the destination has no profile or its
        // profile has no transport profile name. Before reorganise() runs, the map is empty, so
        // every name goes to the fallback.
        DestinationProfile destProfile = (DestinationProfile)destinationProfileMap.get(destinationName);
        String transportProfileName = null;
        if(destProfile != null)
        {
            transportProfileName = destProfile.getTransportProfileName();
        }
        if(transportProfileName != null)
        	return transportProfileName;
        
        // The "default" entry is a catch-all destination profile, keyed by that literal name.
        if(destinationProfileMap.get("default") != null) {
        	transportProfileName = ((DestinationProfile)destinationProfileMap.get("default")).getTransportProfileName();
        }
        if(transportProfileName != null)
        	return transportProfileName;
        // The return below is reached only if this call returns without throwing.
        MessageEventUtil.throwEndPointNotFoundException(destinationName);
        return null;
    }

    public Vector getDestinationProfiles() {
        return destinationProfiles;
    }

    /**
     * The lookup map is not updated here; callers must call reorganise() before
     * getTransportProfileName sees the new list.
     */
    public void setDestinationProfiles(Vector destinations) {
        destinationProfiles = destinations;
    }

    /**
     *  The data from the Vector is moved into a HashMap keyed by destination name for easy lookup.
     */

    public void reorganise() {
    	// After this, getDestinationProfiles never returns null.
    	if(destinationProfiles == null){
    		destinationProfiles = new Vector();
    	}
        // The map is rebuilt from scratch, so profiles dropped from the vector stop resolving.
        destinationProfileMap = new HashMap();
        for (int i = 0; i < destinationProfiles.size(); i++) {
            DestinationProfile dp = (DestinationProfile) destinationProfiles.get(i);
            // With duplicate destination names the later profile in the vector wins.
            destinationProfileMap.put(dp.getDestinationName(), dp);
        }
    }

    public String toString(){
        // Reports the map size, which stays 0 until reorganise() runs, even when the vector is
        // filled.
        return "Destinations: "+destinationProfileMap.size();
    }
}
