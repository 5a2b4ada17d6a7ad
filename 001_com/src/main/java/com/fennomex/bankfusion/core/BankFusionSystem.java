package com.fennomex.bankfusion.core;

import java.io.File;

/**
 * The settings of the running system.
 */
public class BankFusionSystem {

    /**
     * The configuration folder, ending in a separator: the system property BFconfigLocation, else the working
     * folder. Settings files are read under it (conf/...), then from the class path.
     */
    public static String configLocation = configLocation(System.getProperty("BFconfigLocation", "."));

    /** 1 to flush the recorded messages in batches, 0 to flush each one: the system property bf.flushOptimized */
    public static int flushOptimized = Integer.getInteger("bf.flushOptimized", 0);

    public static String lineSeparator = System.getProperty("line.separator");

    /** YES to record the messages that pass through the gateway: the system property bf.record */
    public static String record = System.getProperty("bf.record", "NO");

    /**
     * @return the folder with a trailing separator
     */
    public static String configLocation(String folder) {
        return folder.endsWith("/") || folder.endsWith(File.separator) ? folder : folder + File.separator;
    }
}
