/*
 * Starts a database import from the command line: main sets up logging and the pnp version, reads
 * a flag from the first argument and hands it to loadData. loadData lets getImportStrategy choose
 * the UDF import or the standard import, runs it, and logs the start time, the end time and the
 * elapsed whole minutes. An ApplicationException from the import is logged rather than rethrown,
 * so the timing lines are still written after such a failure.
 */
package com.oblatro.bankfusion.subsystem.dbloader;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBLoaderResourceSupport;
import com.oblatro.bankfusion.subsystem.dbloader.dbimport.IDBLoaderImport;
import com.oblatro.bankfusion.subsystem.dbloader.dbimport.impl.DBLoaderImportImpl;
import com.oblatro.bankfusion.subsystem.dbloader.dbimport.impl.UDFDBLoaderImportImpl;

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Controller class for Import
 * 
 *
 */
public class DBImportMain {

    private static final transient Log LOG = LogFactory.getLog(DBImportMain.class.getName());

    /**
     * The method which initializes the import process
     * 
     * 
     * @param args String array of arguments
     */
    public static void main(String args[]) {

        final DBLoaderResourceSupport dbResSupport = new DBLoaderResourceSupport();
        //Configure LOG4J
        dbResSupport.configureLog4j(DBLoaderConstants.LOG4J_CONFIG);
        // At least one argument is required. Boolean.valueOf(String) is true only for "true" in
        // any letter case, so "TRUE" selects the UDF import while "yes", "1" or any other text
        // selects the standard one.
        final String udfImport = args[0];
        Boolean isUdfImport = false;
        if (Boolean.valueOf(udfImport)) {
            isUdfImport = true;
        }
        // Lookup and set the pnp version for this instance.
        dbResSupport.setPnpVersion();
        final DBImportMain main = new DBImportMain();
        main.loadData(isUdfImport);

    }

    public void loadData(final Boolean isUdfImport) {
        final Calendar startCal = Calendar.getInstance();
        final long startTime = startCal.getTimeInMillis();
        if (LOG.isInfoEnabled()) {
            LOG.info("Import Start Time : " + startCal.getTime());
        }
        // Call the Import Files Context method
        try {

            final IDBLoaderImport importContents = this.getImportStrategy(isUdfImport);
            // The arguments parameter is passed as null, and the same flag that chose the
            // implementation is passed along with it.
            importContents.importData(null, isUdfImport);

            // Catch the Application exception and print the error messages
        } catch (final ApplicationException exception) {
            // Only ApplicationException is caught, so any other exception ends loadData before the
            // end-time lines are logged. The wrapped cause is logged on a second line only when
            // the exception carries one.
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
        final long diffMinutes = DBImportMain.diffInMinutes(diff);
        if (LOG.isInfoEnabled()) {
            LOG.info("Import End Time :" + endCal.getTime());
            LOG.info("Total Time to complete Import : " + "(" + startCal.getTime() + "-" + endCal.getTime() + ") = "
                    + diffMinutes);
        }

    }

    /**
     * Integer division drops the remainder, so 150000 ms gives 2 and anything under 60000 ms gives
     * 0.
     */
    private static long diffInMinutes(final long diff) {
        return diff / (60 * 1000);
    }

    private IDBLoaderImport getImportStrategy(final Boolean isUdfImport) {
        if (Boolean.valueOf(isUdfImport)) {
            return new UDFDBLoaderImportImpl();
        }
        return new DBLoaderImportImpl();

    }

}
