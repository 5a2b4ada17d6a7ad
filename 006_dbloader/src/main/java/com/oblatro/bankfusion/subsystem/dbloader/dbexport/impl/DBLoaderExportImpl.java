/*
 * Starts a database export: it loads the export configuration and bean definitions with the given
 * arguments into a Spring context, fetches the dbLoaderExport bean and runs its exportData. Any
 * exception from loading or exporting reaches the caller, so the completion message is logged only
 * on success.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.config.ResourceConfiguration;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.IDBLoaderExport;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.constant.DBLoaderExportConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

/**
 * Implementation for Export Artefact Actions.
 *
 */
public class DBLoaderExportImpl implements IDBLoaderExport {

	/** The logger. */
	private static final transient Log LOG = LogFactory.getLog(DBLoaderExportImpl.class.getName());

	/** {@inheritDoc} */
	@Override
	public void exportData(final Arguments dbArguments) {
		if (LOG.isInfoEnabled())
			LOG.info("Database export started......");
		ApplicationContext context;
		final ResourceConfiguration configuration = new ResourceConfiguration();
		configuration.loadConfiguration(DBLoaderExportConstants.EXPORT_DB_CONFIG_LOCATION,
				DBLoaderExportConstants.BEAN_LOCATION, dbArguments);
		context = configuration.getApplicationContext();

		((DBLoaderExport) context.getBean("dbLoaderExport")).exportData();

		if (LOG.isInfoEnabled()) {
			LOG.info("Database export Completed......");
		}

	}
}
