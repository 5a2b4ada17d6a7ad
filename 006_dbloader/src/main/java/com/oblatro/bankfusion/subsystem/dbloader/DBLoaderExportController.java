/*
 * Starts a database export from the command line: main sets up logging and the pnp version, then
 * passes the first argument, unparsed, to loadData. loadData lets getExportStrategy choose the UDF
 * export or the standard export, runs exportData with null arguments, and logs the start time, the
 * end time and the elapsed whole minutes. An ApplicationException from the export is logged rather
 * than rethrown, so the timing is logged either way.
 */
package com.oblatro.bankfusion.subsystem.dbloader;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBLoaderResourceSupport;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.IDBLoaderExport;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.impl.DBLoaderExportImpl;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.impl.UDFDBLoaderExportImpl;

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Controller class for Export
 * 
 *
 */
public class DBLoaderExportController {

    private static final transient Log LOG = LogFactory.getLog(DBLoaderExportController.class.getName());

    /**
     * The method which initializes the Export process
     * 
     */
    public static void main(final String args[]) {
        final DBLoaderResourceSupport dbResSupport = new DBLoaderResourceSupport();
        //Configure LOG4J Properties
        dbResSupport.configureLog4j(DBLoaderConstants.LOG4J_CONFIG);
        // At least one argument is required; it stays a string here and is only interpreted in
        // getExportStrategy.
        final String isUdfExport = args[0];
        dbResSupport.setPnpVersion();
        final DBLoaderExportController main = new DBLoaderExportController();
        main.loadData(isUdfExport);
    }

    public void loadData(final String isUdfExport) {
        final Calendar startCal = Calendar.getInstance();
        final long startTime = startCal.getTimeInMillis();
        if (LOG.isInfoEnabled()) {
            LOG.info("Export Start Time : " + startCal.getTime());
        }
        // Call the Export config Interface method
        try {
            final IDBLoaderExport exportContents = this.getExportStrategy(isUdfExport);
            exportContents.exportData(null);

            // Catch the application exception and print the error messages
        } catch (final ApplicationException exception) {
            // Other exception types are not caught here and skip the end-time logging. The inner
            // cause is logged only when the ApplicationException carries one.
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
        final long diffMinutes = DBLoaderExportController.diffInMinutes(diff);
        if (LOG.isInfoEnabled()) {
            LOG.info("Export End Time :" + endCal.getTime());
            LOG.info("Total Time to complete Export : " + "(" + startCal.getTime() + "-" + endCal.getTime() + ") = "
                    + diffMinutes);
        }

    }

    /**
     * Boolean.valueOf(String) is true only for "true" ignoring case, and it is false for null, so
     * "True" picks the UDF export and any other value picks DBLoaderExportImpl.
     */
    private IDBLoaderExport getExportStrategy(final String isUdfExport) {
        if (Boolean.valueOf(isUdfExport)) {
            return new UDFDBLoaderExportImpl();
        }
        return new DBLoaderExportImpl();
    }

    /**
     * Truncates to whole minutes, so 119999 ms gives 1.
     */
    private static long diffInMinutes(final long diff) {
        //Calculating time difference
        return diff / (60 * 1000);

    }
}
