/*
 * Bootstraps the loader. loadConfiguration first builds the Spring application context and then
 * fills that context's "dataSource" bean with connection settings, so getApplicationContext
 * returns null until loadConfiguration has run. Each location is looked for under the external
 * configuration directory first and otherwise loaded from the classpath. Credentials come from the
 * "arguments" bean, optionally from the console, and finally from a caller-supplied Arguments when
 * one is given. Any failure is raised as an ApplicationException with an error code.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.config;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBLoaderResourceSupport;

import java.io.PrintStream;
import java.util.Scanner;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class ResourceConfiguration {

    private static final transient Log LOG = LogFactory.getLog(ResourceConfiguration.class.getName());

    private ApplicationContext context;
    
	private final DBLoaderResourceSupport dbLoaderResourceSupport =new DBLoaderResourceSupport();


	/**
	 * Method loads both application context and dbloader configuration
	 * 
	 * @param configLocation
	 * @param appContextLocation
	 * @param dbArguments
	 * @throws {@link
	 *             ApplicationException}
	 */
	public void loadConfiguration(final String configLocation, final String appContextLocation, final Arguments dbArguments) {

        // The context must be assigned before setDataSourceInfo runs, because that method reads
        // its beans from this.context.
        this.context = loadAppContextInfo(configLocation,appContextLocation);
        setDataSourceInfo(dbArguments);
    }

	/**
	 * Loading the application context and returns context
	 * 
	 * @return
	 */
	private ApplicationContext loadAppContextInfo(final String configLocation, final String appContextLocation) {

		ApplicationContext applicationContext = null;

		try {
			// for DbLoader Configuration
			final boolean configFileExists = dbLoaderResourceSupport
					.checkFileExistsInExternalConfigLocation(configLocation);
			if (configFileExists) {
				// The property is set before the context is created. An external file is given as
				// a file: URL under CONFIGURATION_LOCATION, while a classpath location is stored
				// unchanged.
				System.setProperty("PROPS_PATH", "file:" + DBLoaderConstants.CONFIGURATION_LOCATION + configLocation);
			} else {
				System.setProperty("PROPS_PATH", configLocation);
				if (LOG.isInfoEnabled()) {
					LOG.info("Loaded as resource : " + configLocation);
				}
			}

			final boolean appContextFileExists = dbLoaderResourceSupport
					.checkFileExistsInExternalConfigLocation(appContextLocation);
			if (appContextFileExists) {
				// The path is the external directory joined to the name by plain concatenation; if
				// the file is not there, the classpath: prefix makes Spring search the classpath
				// instead.
				applicationContext = new FileSystemXmlApplicationContext(DBLoaderConstants.CONFIGURATION_LOCATION
						+ appContextLocation);
			} else {
				applicationContext = new ClassPathXmlApplicationContext("classpath:" + appContextLocation);
				if (LOG.isInfoEnabled()) {
					LOG.info("Loaded as resource : " + appContextLocation);
				}
			}

		} catch (final Exception exception) {
			// Any exception, including one thrown while the context starts, becomes an
			// ApplicationException with code 1005. Because throwException always throws, the
			// return below is reached only on success.
			throwException("Exception occured while loading resource " + "beans.xml", "1005", new Object[] { "bean " },
					exception);
		} 
		return applicationContext;
	}

    private void setDataSourceInfo(final Arguments dbArguments) {

		Arguments arguments = null;

		try {
			// The changes below are made on the object the context returns, not on a copy.
			arguments = (Arguments) context.getBean("arguments");
			// Prompting depends on the bean's own flag, read before dbArguments is merged. A
			// promptForPassword on dbArguments therefore has no effect in this run, and typed
			// credentials are replaced whenever dbArguments is non-null.
			if (Boolean.valueOf(arguments.getPromptForPassword())) {
				final Scanner scan = new Scanner(System.in);
				final PrintStream ps = new PrintStream(System.out);
				
				ps.println("Please enter Username to connect to database: ");
				// If standard input is already closed, nextLine throws NoSuchElementException,
				// which the general catch below reports as code 1012.
				final String userName = scan.nextLine();
				ps.println("Please enter Password to connect to database: ");
				final String password = scan.nextLine();

				arguments.setUserName(userName);
				arguments.setPassword(password);
			}

			if (dbArguments != null) {
				setDBArgumentsFromBundler(arguments,dbArguments);
			}

			// If the bean is of another type, the ClassCastException also ends up as code 1012.
			final SingleConnectionDataSource dataSource = (SingleConnectionDataSource) this.context.getBean("dataSource");

			// The bean is filled after all merging, so these are the final values: bundler values
			// win over prompted ones, and prompted ones over the bean's own.
			dataSource.setUrl(arguments.getConnectionString());
			dataSource.setDriverClassName(arguments.getDriverClass());
			dataSource.setPassword(arguments.getPassword());
			dataSource.setUsername(arguments.getUserName());
		} catch (final CannotGetJdbcConnectionException exception) {
			// This more specific catch runs ahead of the general one and reports the connection
			// string as the message parameter, under code 1020.
			throwException("Failed to load " + "database driver", "1020", new Object[] { arguments.getConnectionString() },exception);
		} catch (final Exception exception) {
			throwException("Exception occured while reading the configuration " + "details.", "1012",
					new Object[] { "config.xml" }, exception);
		} 
	}

	/**
	 * @param arguments
	 * @param dbArguments
	 */
	private void setDBArgumentsFromBundler(final Arguments arguments, final Arguments dbArguments) {
		// Setters are called unconditionally, so a null or 0 on dbArguments overwrites the bean's
		// value; a caller passing dbArguments must fill every field it needs. upgrade and
		// installerTimestamp are not copied.
		arguments.setConnectionString(dbArguments.getConnectionString());
		arguments.setDatabaseProvider(dbArguments.getDatabaseProvider());
		arguments.setDriverClass(dbArguments.getDriverClass());
		arguments.setProductionMode(dbArguments.isProductionMode());
		arguments.setNoOfThreads(dbArguments.getNoOfThreads());
		arguments.setPassword(dbArguments.getPassword());
		arguments.setProcessRecords(dbArguments.getProcessRecords());
		arguments.setPublishedResources(dbArguments.getPublishedResources());
		arguments.setSchemaName(dbArguments.getSchemaName());
		arguments.setUserName(dbArguments.getUserName());
		arguments.setExportMode(dbArguments.getExportMode());
		arguments.setProvisioningEnabled(dbArguments.isProvisioningEnabled());
		arguments.setApplicationId(dbArguments.getApplicationId());
		arguments.setDbScriptSchemaMapping(dbArguments.getDbScriptSchemaMapping());
		arguments.setPromptForPassword(dbArguments.getPromptForPassword());
	}

	/**
	 * The message is only written to the debug log. The exception carries just the error code, the
	 * parameters and the cause, and the method never returns normally.
	 */
	private void throwException(final String message, final String errorCode, final Object[] params, final Exception exception) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(message);
		}
		throw new ApplicationException(errorCode, params, exception);
	}

	public ApplicationContext getApplicationContext() {

		return context;
	}

}
