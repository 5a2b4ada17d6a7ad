package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class will behave as an object for binding the parsed artefacts registry data, that
 * will be extracted from the users artefacts registry xml
 */

public class ApplicationArtefactsRegistry implements IReorganisable, Serializable {

    public static final String      cvsRevision  = "$Revision: 1.1 $";

    private static final transient Log logger=LogFactory.getLog(ApplicationArtefactsRegistry.class.getName());

    public Vector                    ApplicationList;


    static {
        Tracer.register(cvsRevision);
    }
    
    public Vector getApplicationList() {
        return ApplicationList;
    }

    public void setApplicationList(Vector application) {
        ApplicationList = application;
    }

	/**
	 * Replaces a missing list with an empty one so callers can iterate without a null check; an
	 * existing list is kept as is.
	 */
	public void reorganise() {
		if (ApplicationList == null) {
			ApplicationList = new Vector();
		}
	}
}
