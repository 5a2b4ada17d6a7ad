package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.local.runtime.config.LocalProfile;
import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;

import java.util.HashMap;
import java.util.Vector;

/**
 * Contains Profile definitions. Reorganise should be called after init.
 */
public class TransportList implements IReorganisable {

    /**
     * Holds TransportProfile entries only until reorganise, which empties and nulls it, so
     * getProfile() returns null afterwards.
     */
    private Vector profile;

    private HashMap profileMap = new HashMap();

    public Vector getProfile() {

        return this.profile;
    }

    public void setProfile(Vector vector) {

        this.profile = vector;
    }

    /**
     * Returns the given profile. Falls back to the "default" profile if the
     * given one is not defined, and returns null if neither is defined.
     * 
     * @param profileName
     *            The profile to return.
     * @return The profile implementation.
     */
    public ITransportProfile getProfile(String profileName) {

        // An unknown or null name gets the "default" profile; null only when neither is mapped.
        ITransportProfile profile = (ITransportProfile) this.profileMap.get(profileName);

        if (profile != null) {
            return profile;
        }

        profile = (ITransportProfile) this.profileMap.get("default");

        return profile;
    }

    /**
     * Return the local profile. If it is not defined in the configuration, it
     * is implicitly defined by reorganise.
     * 
     * @return The local profile
     */
    public LocalProfile getLocalProfile() {

        return (LocalProfile) this.profileMap.get("local");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
     */
    public void reorganise() {

        // A list that was never set counts as empty, so only the implicit local profile gets
        // registered.
        if (this.profile == null) {
            this.profile = new Vector();
        }

        // Call reorganise once. After the first call the list is null, so a second call rebuilds
        // the map from nothing and keeps only the local profile.
        this.profileMap = new HashMap();
        for (int i = 0; i < this.profile.size(); i++) {
            // Every entry must be a TransportProfile with a non-null inner profile, or this loop
            // throws.
            TransportProfile prof = (TransportProfile) this.profile.get(i);
            // The retry count lives on the TransportProfile wrapper, so it is copied onto the
            // inner profile before registration.
            prof.getProfile().setRetryCountOnFailure(prof.getRetryCountOnFailure());
            // Duplicate names: the later entry replaces the earlier one.
            this.profileMap.put(prof.getName(), prof.getProfile());
        }

        // An entry configured as "local" must be a LocalProfile, or the cast in getLocalProfile
        // throws ClassCastException.
        if (getLocalProfile() == null) {
            LocalProfile localProfile = new LocalProfile();
            localProfile
                    .setClassName("com.oblatro.bankfusion.command.impl.ExecuteLocalCommand");
            localProfile.setName("local");
            this.profileMap.put("local", localProfile);
        }

        // Clearing also empties the Vector the caller passed to setProfile, since this is the same
        // object.
        this.profile.clear();
        this.profile = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {

        return "Number of Event Profiles: " + this.profileMap.size();
    }

    public HashMap getProfileMap() {

        return this.profileMap;
    }

}
