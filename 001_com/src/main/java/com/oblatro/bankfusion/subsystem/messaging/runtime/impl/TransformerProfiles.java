package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class <b>TransformerProfiles</b> provides a unified interface to all
 * the transformer profiles belonging to a single object type.
 */

public class TransformerProfiles implements IReorganisable {

    public final static String cvsRevision = "$Revision: 1.4 $"; //$NON-NLS-1$
    static {
        Tracer.register(cvsRevision);
    }
	
    private List<AbstractTransformerProfile> cmdTransformers;
    private List<AbstractTransformerProfile> byteTransformers;
    private List<AbstractTransformerProfile> xmlTransformers;

	private List<AbstractTransformerProfile> allProfiles;

	/**
	 * @return Returns the cmdTransformers.
	 */
	public List getCmdTransformers() {
		return cmdTransformers;
	}
	/**
	 * @param cmdTransformers The cmdTransformers to set.
	 */
	public void setCmdTransformers(List cmdTransformers) {
		this.cmdTransformers = cmdTransformers;
	}

	public List<AbstractTransformerProfile> getByteTransformers() {
		return byteTransformers;
	}
	public void setByteTransformers(
			List<AbstractTransformerProfile> byteTransformers) {
		this.byteTransformers = byteTransformers;
	}
	public List<AbstractTransformerProfile> getXmlTransformers() {
		return xmlTransformers;
	}
	public void setXmlTransformers(
			List<AbstractTransformerProfile> xmlTransformers) {
		this.xmlTransformers = xmlTransformers;
	}

	/**
	 * @return Returns all transformer profiles across all media types
	 */
	public List<AbstractTransformerProfile> getAllProfiles() {
		return allProfiles;
	}
	
	/**
	 * returns the profile for the profile name provided
	 * 
	 * @return profile for a specific name null if not found
	 */
	public AbstractTransformerProfile getProfileByName(String profileName) {
		// Needs reorganise to have run first, as allProfiles is null until then. Returns the first
		// name match, so with duplicate names a byte profile wins over an XML one, and an XML one
		// wins over a command one. A profile with a null name throws here.
		Iterator<AbstractTransformerProfile> i = getAllProfiles().iterator();
		AbstractTransformerProfile prof = null;
		while (i.hasNext()) {
			prof = i.next();
			if (prof.getName().equals(profileName)) {
				return prof;
			}
		}
		return null;
	}
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
	 */
	public void reorganise() {
		// Rebuilt from scratch on every call, and the setters do not update it, so call reorganise
		// again after changing any list. The order is byte, then XML, then command profiles.
		allProfiles = new ArrayList<AbstractTransformerProfile>();

		if (byteTransformers != null && !byteTransformers.isEmpty()) {
			allProfiles.addAll(byteTransformers);
		}
		if (xmlTransformers != null && !xmlTransformers.isEmpty()) {
			allProfiles.addAll(xmlTransformers);
		}
		if (cmdTransformers != null && !cmdTransformers.isEmpty()) {
			allProfiles.addAll(cmdTransformers);
		}
	}
}
