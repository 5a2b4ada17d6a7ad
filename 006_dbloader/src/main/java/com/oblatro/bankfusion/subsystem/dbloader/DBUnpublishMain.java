/*
 * Starts a database unpublish run from the command line and reads no arguments: main sets up
 * logging and the pnp version, then calls unpublishData. unpublishData always uses
 * DBLoaderUnpublishImpl with null arguments and logs the start time, the end time and the elapsed
 * whole minutes around it. An ApplicationException is logged rather than rethrown, so the timing
 * lines still appear after a failure.
 */
package com.oblatro.bankfusion.subsystem.dbloader;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBLoaderResourceSupport;
import com.oblatro.bankfusion.subsystem.dbloader.dbunpublish.IDBLoaderUnpublish;
import com.oblatro.bankfusion.subsystem.dbloader.dbunpublish.impl.DBLoaderUnpublishImpl;

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBUnpublishMain {

    private static final transient Log LOG = LogFactory.getLog(DBUnpublishMain.class.getName());

    /**
     * The method which initializes the unpublish process
     * 
     * @param args String array of arguments
     */
    public static void main(final String args[]) {

        // The log4j setup comes first, so the later steps log through that configuration.
        final DBLoaderResourceSupport dbResSupport = new DBLoaderResourceSupport();
        //Configure LOG4J
        dbResSupport.configureLog4j(DBLoaderConstants.LOG4J_CONFIG);
        // Lookup and set the pnp version for this instance.
        dbResSupport.setPnpVersion();
        
        final DBUnpublishMain main = new DBUnpublishMain();
        main.unpublishData();

    }

    public void unpublishData() {
        
        final Calendar startCal = Calendar.getInstance();
        final long startTime = startCal.getTimeInMillis();
        if (LOG.isInfoEnabled()) {
            LOG.info("Unpublish Start Time : " + startCal.getTime());
        }
        // Call the UnpublishData config Interface method
        try {
            // A new implementation is created on each call, with no strategy choice like the one
            // the import and export controllers make.
            final IDBLoaderUnpublish unpublishArtefacts = new DBLoaderUnpublishImpl();
            unpublishArtefacts.unpublishData(null);

            // Catch the application exception and print the error messages
        } catch (final ApplicationException exception) {
            // Other exception types escape and skip the end-time logs. The inner cause is logged
            // only when one is present.
            if (LOG.isErrorEnabled()) {
                LOG.error("Error Message: " + exception.getMessage());
                if (null != exception.getException()) {
                    LOG.error("Exception raised internally :" + exception.getException().getMessage());
                }
            }

        }
        final Calendar endCal = Calendar.getInstance();
        final long endTime = endCal.getTimeInMillis();
        final long diff = endTime - startTime;
        final long diffMinutes = DBUnpublishMain.diffInMinutes(diff);
        if (LOG.isInfoEnabled()) {
            LOG.info("Unpublish End Time :" + endCal.getTime());
            LOG.info("Total Time to complete Unpublish : " + "(" + startCal.getTime() + "-" + endCal.getTime() + ") = "
                    + diffMinutes);
        }

    }

    /**
     * Truncates to whole minutes, so 90000 ms gives 1.
     */
    private static long diffInMinutes(final long diff) {
        //Calculating time difference
        return diff / (60 * 1000);

    }

}
