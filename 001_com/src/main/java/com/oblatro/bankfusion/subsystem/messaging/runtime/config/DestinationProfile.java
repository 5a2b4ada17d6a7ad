/*
 * Pairs a destination name with the name of the transport profile that serves it, as serializable
 * configuration. reorganise has nothing to build, and the static block registers the revision
 * string with Tracer when the class loads.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * DestinationProfile.java
 */
public class DestinationProfile implements IEventProfile, IReorganisable, Serializable {
    public static final String cvsRevision = "$Revision: 1.6 $";
    private String destinationName;
    private String transportProfileName;

    static{
        Tracer.register(cvsRevision);
    }


    public void reorganise() {
        //do nothing
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getTransportProfileName() {
        return transportProfileName;
    }

    public void setTransportProfileName(String transportProfileName) {
        this.transportProfileName = transportProfileName;
    }
    
    public String toString(){
        // Shows only the destination name; the transport profile name is left out.
        return "Destination Name: " + this.getDestinationName();
    }
}
