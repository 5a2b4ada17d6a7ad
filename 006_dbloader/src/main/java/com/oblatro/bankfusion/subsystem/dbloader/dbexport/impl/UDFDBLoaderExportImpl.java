/*
 * Entry point for the UDF export. It loads a ResourceConfiguration from the export configuration
 * and bean locations, passing in the caller's arguments. It then takes the UDFdbLoaderExport bean
 * from the resulting Spring context and hands all further work to that bean's exportData, logging
 * at start and at completion.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.config.ResourceConfiguration;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.IDBLoaderExport;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.constant.DBLoaderExportConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

public class UDFDBLoaderExportImpl implements IDBLoaderExport {

	private static final transient Log LOG = LogFactory
			.getLog(DBLoaderExportImpl.class.getName());

	@Override
	public void exportData(final Arguments dbArguments) {
		exportFromDB(dbArguments);
	}

	private void exportFromDB(final Arguments dbArguments)
			throws BeansException {
		if (LOG.isInfoEnabled())
			LOG.info("Database export started For UDF......");

		final ResourceConfiguration configuration = new ResourceConfiguration();
		configuration.loadConfiguration(
				DBLoaderExportConstants.EXPORT_DB_CONFIG_LOCATION,
				DBLoaderExportConstants.BEAN_LOCATION, dbArguments);

		// The configuration is built anew on each call, so every export runs in its own
		// application context.
		final ApplicationContext context = configuration.getApplicationContext();
		UDFDBLoaderExport loaderExport = (UDFDBLoaderExport) context
				.getBean("UDFdbLoaderExport");
		loaderExport.exportData();

		if (LOG.isInfoEnabled())
			LOG.info("Database export Completed For UDF......");
	}

}
