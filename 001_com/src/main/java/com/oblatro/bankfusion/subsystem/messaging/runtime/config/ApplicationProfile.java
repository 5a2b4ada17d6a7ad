/*
 * Binds one application entry of the artefacts registry: an id, a list of versions and a
 * categories profile. Its fields are public and also have getters and setters. reorganise replaces
 * a missing version list or categories profile with an empty one, so callers can walk them without
 * null checks.
 */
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

public class ApplicationProfile implements IReorganisable, Serializable {

    public static final String      cvsRevision  = "$Revision: 1.1 $";

    private static final transient Log logger=LogFactory.getLog(ApplicationProfile.class.getName());

    public String                    ApplicationId;

    public Vector                    ApplicationVersion;

    public ApplicationCategoriesProfile Categories;


    static {
        Tracer.register(cvsRevision);
    }
    
   
    public String getApplicationId() {
        return ApplicationId;
    }

    public void setApplicationId(String applicationId) {
        ApplicationId = applicationId;
    }

    public Vector getApplicationVersion() {
        return ApplicationVersion;
    }

    public void setApplicationVersion(Vector applicationVersion) {
        ApplicationVersion = applicationVersion;
    }

    public ApplicationCategoriesProfile getCategories() {
        return Categories;
    }

    public void setCategories(ApplicationCategoriesProfile categories) {
        Categories = categories;
    }
 

	public void reorganise() {
		// Only null is replaced. An existing vector is kept, even if it is empty.
		if (ApplicationVersion == null) {
			ApplicationVersion = new Vector();
		}
		if (Categories==null){
		    // The new categories profile still has a null Category list until its own reorganise
		    // runs, and this method does not call it.
		    Categories = new ApplicationCategoriesProfile();
		}
	}
}
