/*
 * Keeps the configured data representation profiles. In reorganise it retains only those whose
 * class name yields an IDataRepresentationFilter instance, appending them to a list that callers
 * read through getDataRepFiltersList. The raw Vector stays as it was set, and invalid profiles are
 * logged and skipped rather than stopping the load.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An object of type DataRepresentationRegistry provides access to the list of data representation filters
 * used by the messaging system.
 */
public class DataRepresentationRegistry implements IReorganisable{
    public static final String cvsRevision = "$Revision: 1.4 $";
    
    private final static transient Log logger = LogFactory
    .getLog(DataRepresentationRegistry.class.getName());
    private Vector dataRepresentationFilter;
    /**
     * Final and created once; reorganise only appends to it and never clears it, so a second
     * reorganise would add each valid profile again.
     */
    private final ArrayList dataRepFiltersList = new ArrayList();
    
    public Vector getDataRepresentationFilter() {
        return dataRepresentationFilter;
    }
    public void setDataRepresentationFilter(Vector dataRepresentationFilter) {
        this.dataRepresentationFilter = dataRepresentationFilter;
    }
    
    public void reorganise(){
        // A missing filter section is treated as empty, so the loop runs zero times and the fatal
        // log below fires.
        if (dataRepresentationFilter == null) {
            dataRepresentationFilter = new Vector();
        }
        Iterator it = dataRepresentationFilter.iterator();
        while (it.hasNext()){
            DataRepresentationProfile profile = (DataRepresentationProfile) it.next();
            String classname = profile.getClassname();
            // An instance is created only to test its type; the profile, not the instance, is what
            // gets kept. A null result fails the instanceof test, so that profile is skipped.
            Object filter =  BankFusionClassLoader.getInstance(classname);
            if (! (filter instanceof IDataRepresentationFilter)){
       String message = BankFusionMessages.getInstance().getFormattedEventMessage(10600059, new Object[]{classname},null,true);
       logger.error(message);
            // Skips just this entry after logging, so one bad class name does not stop the
            // remaining profiles from loading.
            continue ;
            }
            dataRepFiltersList.add(profile);
            
        }
        if (dataRepFiltersList.size()==0){
            
            // Logged as fatal but not thrown, so startup goes on with an empty filter list.
            logger.fatal("There are no data representation filters defined for the system");
        }
    }

    public ArrayList getDataRepFiltersList() {
        return dataRepFiltersList;
    }
    
    static{
        Tracer.register(cvsRevision);
    }
    

}
