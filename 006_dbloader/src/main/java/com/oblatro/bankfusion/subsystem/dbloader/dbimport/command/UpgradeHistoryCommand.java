/*
 * Records each imported resource, keyed by its file name, in BFTB_UPGRADEHISTORY of the configured
 * schema. The rows are first assembled in memory as a Table, then written in one deserialize call
 * over a single connection. jdbcDao, dbConnection and arguments must be set before execute.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbimport.command;

import com.oblatro.bankfusion.subsystem.dbloader.common.command.Command;
import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.JdbcDao;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Table;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBConnection;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command recording, in an upgrade, each imported artefact with the installer's timestamp.
 */
public class UpgradeHistoryCommand extends Command {

	private static final transient Log LOG = LogFactory.getLog(UpgradeHistoryCommand.class.getName());

	private static final String HISTORY_TABLE = "BFTB_UPGRADEHISTORY";
	private static final String ARTEFACT_COLUMN = "BFARTEFACTIDPK";
	private static final String TIMESTAMP_COLUMN = "BFINSTALLERTIMESTAMP";

	private JdbcDao jdbcDao;

	private DBConnection dbConnection;

	private Arguments arguments;

	public void setJdbcDao(final JdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

	public void setDbConnection(final DBConnection dbConnection) {
		this.dbConnection = dbConnection;
	}

	public void setArguments(final Arguments arguments) {
		this.arguments = arguments;
	}

	@Override
	public void execute() {
		// All rows of a run share one timestamp: the installer's if given, otherwise the current
		// time, taken once here.
		final Timestamp installed = arguments.getInstallerTimestamp() != null ? arguments.getInstallerTimestamp()
				: new Timestamp(System.currentTimeMillis());
		final Table history = new Table();
		// Both columns are typed up front so deserialize knows how to treat the file name and the
		// timestamp values.
		history.addColumnType(ARTEFACT_COLUMN, Types.VARCHAR);
		history.addColumnType(TIMESTAMP_COLUMN, Types.TIMESTAMP);
		// The file name column is declared as the key of the table handed to deserialize.
		history.setPrimaryKey(ARTEFACT_COLUMN);
		for (final Resource resource : getResources()) {
			// Each row maps column name to value in a sorted map, the form Table.addRow takes.
			final SortedMap<String, Serializable> row = new TreeMap<String, Serializable>();
			row.put(ARTEFACT_COLUMN, resource.getFileName());
			row.put(TIMESTAMP_COLUMN, installed);
			history.addRow(row);
		}
		try (Connection connection = dbConnection.getConnection()) {
			// For example, schema APP gives APP.BFTB_UPGRADEHISTORY. As in the import command,
			// only a failure to open or close the connection is caught and logged.
			jdbcDao.deserialize(history, arguments.getSchemaName() + "." + HISTORY_TABLE, connection);
		} catch (final SQLException exception) {
			LOG.warn("Failed to close the database connection: " + exception.getMessage());
		}
	}
}
