package com.oblatro.bankfusion.subsystem.dbloader.common.exception;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBLoaderResourceSupport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the error message texts, indexed by error ID.
 */
public final class ErrorConfiguration {

    /**
     * Error message properties
     */
    private final Properties errors;
	/**
	 * Single shared instance, created on first use by the synchronized getInstance().
	 */
	private static ErrorConfiguration resourceNames;

	/**
     * Failed to load file.
     */
    private static final String FAILED_TO_LOAD = "Failed to load " + DBLoaderConstants.ERROR_CONFIG_LOCATION;

    /**
     * File Not Found.
     */
    private static final String FILE_NOT_FOUND = "Failed to load " + DBLoaderConstants.ERROR_CONFIG_LOCATION;
    
    /**
     * Default constructor.
     * @throws Exception. 
     */
    private ErrorConfiguration() throws Exception {
    	DBLoaderResourceSupport dbResourceSupport = new DBLoaderResourceSupport();
        errors = new Properties();
        InputStream errorFileStream = null;

        try {
        	// The error properties are read once per instance from ERROR_CONFIG_LOCATION.
        	errorFileStream = dbResourceSupport.loadFileContent(DBLoaderConstants.ERROR_CONFIG_LOCATION);
            errors.load(errorFileStream);
        } catch (FileNotFoundException exception) {
        	// FileNotFoundException is a subclass of IOException, so this catch must stay before
        	// the IOException one.
        	throw new Exception(FILE_NOT_FOUND);
        } catch (IOException exception) {
        	throw new Exception(FAILED_TO_LOAD);
        } finally {
            // A failure on close is ignored, so it cannot replace the load result or the exception
            // already thrown.
            if (errorFileStream != null) {
                try {
                	errorFileStream.close();
                } catch (IOException e) {
                    // Ignore the exception.
                }
            }
        }
    }

    /**
     * Get error text for the identified error ID.
     * @param errorID
     * @return
     */
    public String getErrorText(final String errorID) {
        // Returns null when the ID has no entry.
        return errors.getProperty(errorID);
    }
    
    /**
	 * This method would create a object for the class.
	 * 
	 * @return
	 * @throws Exception
	 */
	public synchronized static ErrorConfiguration getInstance() throws Exception {
		// If construction throws, the field stays null and the next call tries to load again.
		if (null == resourceNames)
			resourceNames = new ErrorConfiguration();

		return resourceNames;

	}    

}
