/*
 * Plain mutable holder for the loader's settings: connection details, schema, database provider,
 * mode flags, and batch and thread counts. ResourceConfiguration takes the instance defined as
 * bean "arguments", may overwrite its credentials from console input, and then copies most fields
 * from a caller-supplied Arguments over it. It then pushes the driver, URL, user name and password
 * into the "dataSource" bean. Nothing here validates a value or applies a default, so numbers
 * start at 0, flags at false and references at null.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.config;

import java.sql.Timestamp;

/**
 * holds all arguments passed to DBLoader
 * 
 */
public class Arguments {

	/**
	 * DBLoaderConstants defines provider names such as "db2" and "oracle"; nothing here checks
	 * that the value is one of them.
	 */
	private String databaseProvider;

	private boolean productionMode;

	private String schemaName;
	
	/**
	 * Passed to SingleConnectionDataSource.setDriverClassName by ResourceConfiguration.
	 */
	private String driverClass;

	/**
	 * Becomes the JDBC URL of the "dataSource" bean and is the value reported when the connection
	 * cannot be obtained.
	 */
	private String connectionString;

	private String userName;

	/**
	 * Can be replaced by console input when promptForPassword is "true". A non-null bundler
	 * Arguments then overwrites it again.
	 */
	private String password;

	/**
	 * Not among the fields ResourceConfiguration copies from a bundler Arguments, so the context
	 * bean keeps its own value.
	 */
	private boolean upgrade;

	private boolean provisioningEnabled;

	/**
	 * Stays 0 unless set; DBLoaderConstants.DEFAULT_PROCESS_RECORDS (100) is not applied by this
	 * class.
	 */
	private int processRecords;

	private String publishedResources;

	/**
	 * Not copied by ResourceConfiguration.setDBArgumentsFromBundler, so a timestamp set on a
	 * bundler Arguments does not reach the context bean.
	 */
	private Timestamp installerTimestamp;
	
	/**
	 * Stays 0 unless set; DBLoaderConstants.DEFAULT_THREADS (10) is not applied here.
	 */
	private int noOfThreads;

	private String exportMode;
	
	private String applicationId;

	private String dbScriptSchemaMapping;

	/**
	 * Kept as a String. ResourceConfiguration reads it with Boolean.valueOf, so only "true" in any
	 * letter case turns on prompting; null, "yes" or "1" leave it off.
	 */
	private String promptForPassword;
	
	public String getPromptForPassword() {
		return promptForPassword;
	}

	public void setPromptForPassword(String promptForPassword) {
		this.promptForPassword = promptForPassword;
	}

	public String getDbScriptSchemaMapping() {
		return dbScriptSchemaMapping;
	}

	public void setDbScriptSchemaMapping(String dbScriptSchemaMapping) {
		this.dbScriptSchemaMapping = dbScriptSchemaMapping;
	}

	public Timestamp getInstallerTimestamp() {
		return installerTimestamp;
	}

	public void setInstallerTimestamp(Timestamp installerTimestamp) {
		this.installerTimestamp = installerTimestamp;
	}

	public boolean isProvisioningEnabled() {
		return provisioningEnabled;
	}

	public void setProvisioningEnabled(boolean provisioningEnabled) {
		this.provisioningEnabled = provisioningEnabled;
	}

	public int getNoOfThreads() {
		return noOfThreads;
	}

	/**
	 * @return driverClass
	 */
	public String getDriverClass() {
		return driverClass;
	}

	/**
	 * @param driverClass
	 *            .
	 */
	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	/**
	 * @return the connectionString
	 */
	public String getConnectionString() {
		return connectionString;
	}

	/**
	 * @param connectionString
	 *            the connectionString to set
	 */
	public void setConnectionString(String connectionString) {
		this.connectionString = connectionString;
	}

	/**
	 * 
	 * @return userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            .
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 
	 * @return password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 
	 * @param password
	 *            .
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 
	 * @return upgrade
	 */
	public boolean isUpgrade() {
		return upgrade;
	}

	/**
	 * @param upgrade
	 *            .
	 */
	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

	/**
	 * @return publishedResources
	 */
	public String getPublishedResources() {
		return publishedResources;
	}

	/**
	 * 
	 * @param publishedResources
	 *            .
	 */
	public void setPublishedResources(String publishedResources) {
		this.publishedResources = publishedResources;
	}

	/**
	 * @return the processRecords
	 */
	public int getProcessRecords() {
		return processRecords;
	}

	/**
	 * @param processRecords
	 *            the processRecords to set
	 */
	public void setProcessRecords(int processRecords) {
		this.processRecords = processRecords;
	}

	/**
	 * @return the databaseProvider
	 */
	public String getDatabaseProvider() {
		return databaseProvider;
	}

	/**
	 * @param databaseProvider
	 *            the databaseProvider to set
	 */
	public void setDatabaseProvider(String databaseProvider) {
		this.databaseProvider = databaseProvider;
	}

	/**
	 * @return the schemaName
	 */
	public String getSchemaName() {
		return schemaName;
	}

	/**
	 * @param schemaName
	 *            the schemaName to set
	 */
	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	/**
	 * @param noOfThreads
	 *            the noOfThreads to set
	 */
	public void setNoOfThreads(int noOfThreads) {
		this.noOfThreads = noOfThreads;
	}

	/**
	 * @return the productionMode
	 */
	public boolean isProductionMode() {
		return productionMode;
	}

	/**
	 * @param productionMode
	 *            the productionMode to set
	 */
	public void setProductionMode(boolean productionMode) {
		this.productionMode = productionMode;
	}

	public String getExportMode() {
		return exportMode;
	}

	public void setExportMode(String exportMode) {
		this.exportMode = exportMode;
	}
	
	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
}
