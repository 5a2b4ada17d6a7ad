/*
 * Shared constants for the loader: configuration paths, table and column names, SQL keywords,
 * database vendor names, and Java and column type names, plus numeric defaults. Path constants are
 * built with the platform file separator. CONFIGURATION_LOCATION is read once from the
 * configLocation system property when this interface is initialised, so changing that property
 * later has no effect. Some SQL fragments end in a space (ALTER_TABLE, ALTER_COLUMN, SELECT_ALL)
 * and others do not (DROP_COLUMN, ADD, SET), so joining them needs care with spacing.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.constant;

import com.oblatro.bankfusion.subsystem.dbloader.common.util.Utils;

/**
 * Interface defines constants Constants can usually be reused across
 * implementing using 'implements' keyword
 * 
 */
public interface DBLoaderConstants {

	public final static String CONF = "conf";
	/**
	 * Read from the JVM at initialisation, for example "/" on Unix and "\" on Windows.
	 */
	public final static String FILE_SEPARATOR = System.getProperty("file.separator");
	/**
	 * Falls back to "configuration" when the property is unset. ResourceConfiguration joins this
	 * value to file names with plain string concatenation, so any separator between the two must
	 * come from this value.
	 */
	public final static String CONFIGURATION_LOCATION = Utils.correctPath(System.getProperty("configLocation", "configuration"));
	/**
	 * On Unix this gives "conf/dbloader/common/error.properties".
	 */
	public final static String ERROR_CONFIG_LOCATION = CONF + FILE_SEPARATOR + "dbloader" + FILE_SEPARATOR + "common"
			+ FILE_SEPARATOR + "error.properties";
	public final static String IMPORT_DB_CONFIG_LOCATION = CONF + FILE_SEPARATOR + "dbloader" + FILE_SEPARATOR + "import"
			+ FILE_SEPARATOR + "config.xml";
	public final static String LOG4J_CONFIG = CONF + FILE_SEPARATOR + "log4j.xml";

	public final static String FULL_TABLE = ".table";
	public final static String XSD_TYPES = ".xsd";
	public final static String STORE = ".store";
	public final static int THREAD_RANDOM = 1000;
	/**
	 * Not applied by Arguments, which leaves noOfThreads at 0 unless it is set.
	 */
	public final static int DEFAULT_THREADS = 10;
	// load no of records to be processed in each request
	public final static int DEFAULT_PROCESS_RECORDS = 100;
	// Constant for Unver
	public final static String UNVERSIONED = "UNVERSIONED";

	/**
	 * Lower-case provider names, a separate set from the upper-case vendor names further down,
	 * such as DB2_VENDOR "DB2".
	 */
	public final static String DATABASE_PROVIDER_DB2 = "db2";
	public final static String DATABASE_PROVIDER_ORACLE = "oracle";
	public final static String EXPORT_TABLE = "EXPORT_TABLE";
	/**
	 * Same text as RESOURCE_TABLE below.
	 */
	public final static String BFTB_RESOURCE = "BFTB_RESOURCE";
	public final static String BFTB_CODERESOURCE = "BFTB_CODERESOURCE";
	public final static String ARTEFACTID = "BFARTEFACTID";

	public final static String BFGROUPREFERENCE = "BFGROUPREFERENCE";
	public final static String BFTYPE = "BFTYPE";
	public final static String PROVISION_STRING = "$PASSIVATE$";

	/**
	 * Starts with a separator, for example "/Database/data" on Unix, so it can be appended
	 * straight to a directory path that has no trailing separator.
	 */
	public final static String DB_FOLDER_LOCATION = FILE_SEPARATOR + "Database" + FILE_SEPARATOR + "data";

	public final static String PERMISSION_TABLE = "PERM";
	public final static String MENULINK_TABLE = "BFTB_MENULINK";
	public final static String IS_MANUAL_ARTEFAC_INCLUSION_REQUIRED = "isManualArtefacInclusionRequired";

	public final static String DBLOADER = "DBLoader.jar";
	public final static String OS_FAMILY_WINDOWS = "Windows";
	public static final String DBLOADER_DBEXPORT_RESOURCE_IMPL_PKG = "com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl";
	public static final String DBLOADER_DBEXPORT_RESOURCE_UDF_IMPL_PKG = "com.oblatro.bankfusion.subsystem.dbloader.common.resource.udf.impl";
	/**
	 * Ends with a separator, so a file name can be appended directly; ARTEFACT_INFO_LOCATION
	 * becomes "conf/dbloader/common/Artefacts.xml" on Unix.
	 */
	public static final String LOCATION = CONF + FILE_SEPARATOR + "dbloader" + FILE_SEPARATOR + "common" + FILE_SEPARATOR;
	public static final String ARTEFACT_INFO_LOCATION = LOCATION + "Artefacts.xml";
	public static final String UDF_ARTEFACT_INFO_LOCATION = LOCATION + "UDFRuntimeConfig.xml";

	public static final int MAX_RECORDS_CNT = 50000;
	public static final String APPLICATION_ID_COLUMN_NAME = "BFAPPLICATIONID";
	/**
	 * These two end in a space, so a table or column name can follow directly, as in "ALTER TABLE
	 * " + name.
	 */
	public static final String ALTER_TABLE = "ALTER TABLE ";
	public static final String ALTER_COLUMN = "ALTER COLUMN ";
	public static final String DROP_COLUMN = "DROP COLUMN";
	public static final String ADD = "ADD";
	public static final String COLUMN = "COLUMN";
	public static final String DROP = "DROP";
	public static final String UPDATE = "UPDATE";
	public static final String WHERE = "WHERE";
	/**
	 * Held as a String because SQLSTATE values, as returned by SQLException.getSQLState(), are
	 * five-character strings.
	 */
	public static final String DB2_ADD_COLUMN_SAME_NAME_SQLSTATECODE = "42711";
	public static final String UDF_COLUMN_NAME_PREFIX = "UDF_";
	
	public static final String UDFBODDATA = "UDFBODData";
	public static final String BFRESOURCEDATARUNTIME_COLUMN_IN_RESOURCE_TABLE = "BFRESOURCEDATARUNTIME"; 
	public static final String BFRESOURCEDATA_COLUMN_IN_RESOURCE_TABLE = "BFRESOURCEDATA"; 
	public static final String BFSYSTEMPREFIX_COLUMN_IN_ZONE_TABLE = "BFSYSTEMPREFIX"; 

	public static final int FLOAT_SCALE_VALUE = 12;
	public static final int FLOAT_PRECISION_VALUE = 8;
	public static final int DECIMAL_SCALE_VALUE = 24;
	public static final int DECIMAL_PRECISION_VALUE = 6;
	
	public static final String SET = "SET";
	public static final String DEFAULT = "DEFAULT";
	
	/**
	 * Upper-case vendor names, distinct in case from the lower-case provider names above.
	 */
	public static final String DB2_VENDOR = "DB2";
	public static final String ORACLE_VENDOR = "ORACLE";
	public static final String ORACLE9_VENDOR = "ORACLE9";
	public static final String MSSQL_VENDOR = "SQLSERVER";
	public static final String DB2_AS400_VENDOR = "DB2400";
	
	public static final String CONSTRAINT = "CONSTRAINT";
	public static final String DEFAULT_VALUE_CONSTRAINT_PREFIX = "DF";
	
	/**
	 * Java-side type names, matched as exact, case-sensitive text.
	 */
	public static final String SHORT_DATATYPE_NAME = "Short";
	public static final String INTEGER_DATATYPE_NAME = "Integer";
	public static final String LONG_DATATYPE_NAME = "Long";
	public static final String FLOAT_DATATYPE_NAME = "Float";
	public static final String DOUBLE_DATATYPE_NAME = "Double";
	public static final String CHAR_DATATYPE_NAME = "Char";
	public static final String STRING_DATATYPE_NAME = "String";
	public static final String BOOLEAN_DATATYPE_NAME = "Boolean";
	public static final String DATE_DATATYPE_NAME = "Date";
	public static final String TIMESTAMP_DATATYPE_NAME = "Timestamp";
	public static final String TIME_DATATYPE_NAME = "Time";
	public static final String BIGDECIMAL_DATATYPE_NAME = "BigDecimal";
	
	/**
	 * Column type names as they appear in SQL, including multi-word types such as "DOUBLE
	 * PRECISION" further down.
	 */
	public static final String VARCHAR_COLUMNTYPE_NAME = "VARCHAR";
	public static final String CHAR_COLUMNTYPE_NAME = "CHAR";
	public static final String DOUBLE_COLUMNTYPE_NAME = "DOUBLE";
	public static final String INTEGER_COLUMNTYPE_NAME = "INTEGER";
	public static final String DATE_COLUMNTYPE_NAME = "DATE";
	public static final String TIMESTAMP_COLUMNTYPE_NAME = "TIMESTAMP";
	public static final String TIME_COLUMNTYPE_NAME = "TIME";
	public static final String SMALLINT_COLUMNTYPE_NAME = "SMALLINT";
	public static final String BIGINT_COLUMNTYPE_NAME = "BIGINT";
	public static final String DECIMAL_COLUMNTYPE_NAME = "DECIMAL";
	public static final String NVARCHAR_COLUMNTYPE_NAME = "NVARCHAR";
	public static final String NCHAR_COLUMNTYPE_NAME = "NCHAR";
	public static final String DATETIME_COLUMNTYPE_NAME = "DATETIME";
	public static final String NUMBER_COLUMNTYPE_NAME = "NUMBER";
	public static final String REAL_COLUMNTYPE_NAME = "REAL";

	public static final String FLOAT_COLUMNTYPE_NAME = "FLOAT";

    public static final String DOUBLE_PRECISION_COLUMNTYPE_NAME = "DOUBLE PRECISION";
    
    public static final String FOR = "For";
	public static final String MODIFY = "Modify";
	public static final String SELECT = "SELECT";
	
	public static final String UDFTABLESUFFIX = "_UD";	
	public static final String UDFEXT = "UDFEXT";	
	public static final String BFBASEDATATYPE_COLUMN = "BFBASEDATATYPE";
	public static final String BFDEFAULTVALUE_COLUMN = "BFDEFAULTVALUE";
	public static final String BFDATABASECOLUMNSIZE_COLUMN = "BFDATABASECOLUMNSIZE";
	
	/**
	 * These values include the namespace prefix, so they match only text written with exactly
	 * these prefixes.
	 */
	public static final String APPLICATIONID_FROM_RESOURCEDATA = "ns2:tfsApplicationId";
	public static final String GLOBAL_OR_ZONAL_FROM_RESOURCEDATA = "ns3:boBindingGlobalZonal";
	public static final String XML_VERSION_IN_RESOURCEDATA = "<?xml version";
	
	public static final String RESOURCE_TABLE = "BFTB_RESOURCE";
	public static final String UDFINFORMATION_TABLE = "BFTB_UDFINFORMATION";
	public static final String RULESCREENASSOCIATION_TABLE = "BFTB_RULESCREENASSOCIATION";
	public static final String UDFVALIDATOR_INFORMATION_TABLE = "BFTB_UDFVALIDATORINFORMATION";
	/**
	 * The same text qualifies every table in the queries in DBLoaderSQLStatementConstants.UDF, for
	 * example SCHEMA_STRING.BFTB_ZONE.
	 */
	public static final String SCHEMA_STRING = "SCHEMA_STRING";
	/**
	 * Ends in a space, so "SELECT * FROM " + "BFTB_ZONE" gives a complete statement.
	 */
	public static final String SELECT_ALL = "SELECT * FROM ";
	
	public static final String COLON = ":";
	public static final String SINGLE_SPACE = " ";
}
