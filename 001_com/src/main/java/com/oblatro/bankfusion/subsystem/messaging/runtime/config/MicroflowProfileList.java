package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * MicroflowProfileList.java
 */
public class MicroflowProfileList implements IReorganisable {

	private Vector profile;

	public MicroflowProfileList()
	{
		profile = new Vector();
	}

	public Vector getProfile() {
		return profile;
	}
	/**
	 * @param profile
	 */
	public void setProfile(Vector profile) {
		this.profile = profile;
	}

	// Map of the Microflow Profiles, keyed by code
	private final HashMap map = new HashMap();
	
	/**
	 * Returns null for a code that has no profile, or when reorganise has not run.
	 */
	public String getMicroflowId(String code)
	{
		MicroflowProfile prof = (MicroflowProfile) map.get(code);
			if(prof != null) {
				return prof.getId();
			}
		return null;		
	}

	/*
	 * transfer the list of microflows to a HashMap
	 * (non-Javadoc)
	 * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
	 */
	public void reorganise() {
		// Moves the profiles into the map keyed by code, and a later duplicate code replaces an
		// earlier one. The vector passed to setProfile is emptied and dropped. A second call then
		// throws NullPointerException unless setProfile is called again.
		Iterator itr = this.profile.iterator();
		while (itr.hasNext()) {
			MicroflowProfile prof = (MicroflowProfile) itr.next();
			this.map.put(prof.getCode(), prof);
		}
		
		this.profile.clear();
		this.profile = null;
		
	}
	

}
