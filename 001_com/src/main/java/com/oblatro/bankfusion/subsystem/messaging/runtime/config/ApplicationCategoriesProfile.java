package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class will behave as an object for binding the parsed Artefacts Registry data, that
 * will be extracted from the users artefacts registry xml
 */

public class ApplicationCategoriesProfile implements IReorganisable, Serializable {

    public static final String      cvsRevision  = "$Revision: 1.1 $";

    private static final transient Log logger=LogFactory.getLog(ApplicationCategoriesProfile.class.getName());

    public Vector                    Category;

    static {
        Tracer.register(cvsRevision);
    }
    
    public Vector getCategory() {
        return Category;
    }

    public void setCategory(Vector category) {
        Category = category;
    }

   
	/**
	 * Replaces a missing category list with an empty one so callers can iterate without a null
	 * check; an existing list is kept.
	 */
	public void reorganise() {	
		if (Category == null) {
			Category = new Vector();
		}
	}
}
