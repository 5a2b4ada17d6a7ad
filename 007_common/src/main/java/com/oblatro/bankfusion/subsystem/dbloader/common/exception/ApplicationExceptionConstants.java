package com.oblatro.bankfusion.subsystem.dbloader.common.exception;

/**
 * Constants maintained for different application exception.
 */
public interface ApplicationExceptionConstants
{
   /**
    * Invalid Location or File Not Found
    */
   String E_INVALID_LOCATION           = "1000";
   /**
    * Deletion Failed
    */
   String E_DELETION_FAILED            = "1001";
   /**
    * Error in reading from file/database
    */
   String E_READ_FAILURE               = "1002";
   /**
    * Error in writing to file/database
    */
   String E_WRITE_FAILURE              = "1003";
   /**
    * To identify Parallel threads execution problem.
    */
   String E_THREAD_EXECUTION           = "1004";
   /**
    * Failed to load property File
    */
   String E_FAILED_TO_LOAD_PROPERTY_FILE = "1005";
   /**
    * Failed to validate file extension
    */
   String E_FAILED_TO_VALIDATE_FILE_EXTENSION = "1006";
   /**
    * Failed to connect to database.
    */
   String E_FAILED_DB_CONNECTION = "1007";
   /**
    * Error in Creating
    */
   String E_CREATION_FAILED            = "1008";
   /**
    * Failed to read data from database for comparison.
    */
   String E_FAILED_TO_READ_FROM_DATABASE = "1009";
	/**
	 * Failed to write data to database.
	 */
	String E_FAILED_TO_WRITE_TO_DATABASE = "1010";
	/**
	 * Failed to load Artefact info table.
     */
	String E_FAILED_TO_LOAD_ARTEFACT_INFO_LIST = "1011";
	/**
	 * Failed to load config parameter.
     */
	String E_INVALID_CONFIG_PARAMETER= "1012";
	/**
	 * Failed to update database.
     */
	String E_FAILED_TO_UPDATE_DATABASE = "1013";
	/**
	 * Artefact version already exists.
	 */
	String E_ARTEFACT_VERSION_EXISTS = "1014";
	/**
	 * No resources found for incremental import.
	 */
	String E_EMPTY_RESOURCE_LIST = "1015";
  /**
   * Failed to provision.
   */
	String E_FAILED_TO_PROVISION = "1016";
/**
  * Failed to close db connection.
  */
	String E_FAILED_TO_CLOSE_DB_CONNECTION = "1017";
	
	/**
	  * Failed to load Artefact Resource List.
	  */
		String E_FAILED_TO_LOAD_ARTEFACT_RES_LIST = "1018";
	
	/**
	  * Failed to load Artefact table list.
	  */
		String E_FAILED_TO_LOAD_ARTEFACT_TABLE_LIST = "1019";
	
	/**
	  * Failed to load database driver.
	  */
		String E_FAILED_TO_LOAD_DATABASE_DRIVER = "1020";
		
		 /**
		   * Failed to complete import operation.
		   */
			String E_FAILED_TO_IMPORT= "1021";
			
			/**
			   * Failed to identify and delete old record
			   */
				String E_DELETE_OLD_RECORD= "1022";
				
				/**
				   * Failed to complete write artifact temp resource list.
				   */
					String E_FAILED_TO_WRITE_ARTEFACT_TEMP_RES_LIST= "1023";
          /**
		   * Failed to read data from database comparison since table does not exists.
		   */
			String E_TABLE_DOES_NOT_EXIST = "1024";
			/**
			   * Failed to get table list since DB script schema mapping is not proper.
			   */
				String E_DB_SCRIPT_SCHEMA_MAPPING_IS_NOT_PROPER = "1025";
}
