/*
 * Runs an unpublish with the import's configuration: it loads the import database settings and
 * bean definitions, letting dbArguments replace configured values, then takes the commandFactory
 * bean from the resulting application context and executes the unpublish command it creates.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbunpublish.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.command.CommandFactory;
import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.config.ResourceConfiguration;
import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.dbimport.impl.DBLoaderImportImpl;
import com.oblatro.bankfusion.subsystem.dbloader.dbunpublish.IDBLoaderUnpublish;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation for Unpublish Artefact Actions, with the configuration of the import.
 *
 */
public class DBLoaderUnpublishImpl implements IDBLoaderUnpublish {

	/** The logger. */
	private static final transient Log LOG = LogFactory.getLog(DBLoaderUnpublishImpl.class.getName());

	/** {@inheritDoc} */
	@Override
	public void unpublishData(final Arguments dbArguments) {
		if (LOG.isInfoEnabled())
			LOG.info("Database unpublish started......");
		final ResourceConfiguration configuration = new ResourceConfiguration();
		// Loads the configuration that the bean lookup below reads; null arguments keep the
		// configured values.
		configuration.loadConfiguration(DBLoaderConstants.IMPORT_DB_CONFIG_LOCATION,
				DBLoaderImportImpl.BEAN_LOCATION, dbArguments);

		((CommandFactory) configuration.getApplicationContext().getBean("commandFactory")).createUnpublishCommand()
				.execute();

		// Reached only if the command returns normally; an exception from it skips this log and
		// goes to the caller.
		if (LOG.isInfoEnabled()) {
			LOG.info("Database unpublish Completed......");
		}
	}
}
