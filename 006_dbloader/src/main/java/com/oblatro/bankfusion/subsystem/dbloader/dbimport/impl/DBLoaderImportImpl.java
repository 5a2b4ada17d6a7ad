/*
 * Entry point of the import. On each call it loads the import configuration and bean definitions
 * into a new ResourceConfiguration, with the given arguments passed into that loading, then runs
 * the dbLoaderImport bean.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbimport.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.config.ResourceConfiguration;
import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.dbimport.IDBLoaderImport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation for Import Artefact Actions.
 *
 */
public class DBLoaderImportImpl implements IDBLoaderImport {

	/** The logger. */
	private static final transient Log LOG = LogFactory.getLog(DBLoaderImportImpl.class.getName());

	/** The application context of the import (and of the unpublish). */
	public static final String BEAN_LOCATION = DBLoaderConstants.CONF + DBLoaderConstants.FILE_SEPARATOR + "dbloader"
			+ DBLoaderConstants.FILE_SEPARATOR + "import" + DBLoaderConstants.FILE_SEPARATOR + "beans.xml";

	/** {@inheritDoc} */
	@Override
	public void importData(final Arguments dbArguments, final Boolean isUdfImport) {
		if (LOG.isInfoEnabled())
			LOG.info("Database import started......");
		final ResourceConfiguration configuration = new ResourceConfiguration();
		// Nothing is kept between calls. The bean named dbLoaderImport must be a DBLoaderImport,
		// and a null isUdfImport counts as false through Boolean.TRUE.equals.
		configuration.loadConfiguration(DBLoaderConstants.IMPORT_DB_CONFIG_LOCATION, BEAN_LOCATION, dbArguments);

		((DBLoaderImport) configuration.getApplicationContext().getBean("dbLoaderImport"))
				.importData(Boolean.TRUE.equals(isUdfImport));

		// Logged only when the import returned without throwing.
		if (LOG.isInfoEnabled()) {
			LOG.info("Database import Completed......");
		}
	}
}
