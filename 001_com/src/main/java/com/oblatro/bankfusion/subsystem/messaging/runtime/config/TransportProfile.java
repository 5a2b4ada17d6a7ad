package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.LinkedHashMap;

/**
 * Named transport profile as read from the configuration.
 */
public class TransportProfile implements IReorganisable
{

	public static final String cvsRevision = "$Revision: 1.10 $";
    /**
     * Registers the revision string with Tracer once, when the class loads.
     */
    static
    {
	Tracer.register(cvsRevision);
    }

    private String name;
    private ITransportProfile profile;
    /**
     * Defaults to 0. TransportList.reorganise copies it onto the inner profile.
     */
    private Integer retryCountOnFailure = 0;
    private LinkedHashMap<String, ITransportProfile> transportProfiles;

    /**
     * @return Returns the name.
     */
    public String getName()
    {
	return this.name;
    }

    /**
     * @param string
     *            The name to set.
     */
    public void setName(String string)
    {
	this.name = string;
    }

    /**
     * @param profile
     *            The profile to set.
     */
    public void setProfile(ITransportProfile profile)
    {
	this.profile = profile;
    }
    /**
     * @return Returns the profile.
     */
    public ITransportProfile getProfile()
    {
	return this.profile;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
	String s = "Profile Name: " + this.name;

	return s;
    }

    /**
     * Gives the inner profile this entry's name, so it matches its key in TransportList. A missing
     * inner profile is skipped here.
     */
    public void reorganise()
    {
	if (this.profile != null){
		this.profile.setName(this.name);
	}
    }
    public Integer getRetryCountOnFailure() {
        return retryCountOnFailure;
    }
    public void setRetryCountOnFailure(Integer retryCountOnFailure) {
        this.retryCountOnFailure = retryCountOnFailure;
    }
	/**
	 * @return the transportProfiles
	 */
	public LinkedHashMap<String, ITransportProfile> getTransportProfiles() {
		return transportProfiles;
	}
	/**
	 * @param transportProfiles the transportProfiles to set
	 */
	public void setTransportProfiles(LinkedHashMap<String, ITransportProfile> transportProfiles) {
		this.transportProfiles = transportProfiles;
	}
    
}
