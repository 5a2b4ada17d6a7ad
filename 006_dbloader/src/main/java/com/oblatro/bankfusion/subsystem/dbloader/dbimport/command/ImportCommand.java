/*
 * Restores each resource's store file into the database in the order getResources returns them.
 * One connection is opened for the whole run and closed at the end. The loader and the connection
 * provider must be set before execute.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbimport.command;

import com.oblatro.bankfusion.subsystem.dbloader.common.command.Command;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.ArtefactLoader;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBConnection;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command restoring each store file of its resources into the database, over one connection.
 */
public class ImportCommand extends Command {

	private static final transient Log LOG = LogFactory.getLog(ImportCommand.class.getName());

	private ArtefactLoader loader;

	private DBConnection dbConnection;

	public void setLoader(final ArtefactLoader loader) {
		this.loader = loader;
	}

	public void setDbConnection(final DBConnection dbConnection) {
		this.dbConnection = dbConnection;
	}

	@Override
	public void execute() {
		// Only a SQLException from opening or closing the connection reaches this catch, since
		// restoreFromRepository declares none. That exception is logged and not rethrown, while a
		// failed restore propagates and skips the remaining resources.
		try (Connection connection = dbConnection.getConnection()) {
			for (final Resource resource : getResources()) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Started Processing " + resource.getPath());
				}
				loader.restoreFromRepository(resource.getPath(), connection);
			}
		} catch (final SQLException exception) {
			LOG.warn("Failed to close the database connection: " + exception.getMessage());
		}
	}
}
