/*
 * Writes artefacts from store files into the database and removes them from it, reusing the store,
 * JDBC access and arguments of the inherited export loader. restoreFromRepository picks one of
 * three paths by the file's extension: UDF data of business objects, whole tables, or an artefact
 * type from Artefacts.xml. For an artefact type, the existing rows are first deleted and then
 * written again. Restore and removal build an artefact's delete statements the same way, through
 * getDeleteSQLs. Artefact types are read once per instance and cached by extension.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbimport.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationExceptionConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.Artefact;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.ArtefactLoader;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Table;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.TableType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ResourceType;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DeleteSqlCreator;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.GetArtefactsExtensions;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.impl.ArtefactExportLoaderImpl;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Loads artefacts between the store files and the database: the export side is inherited, the import side
 * restores a store file into the database, the unpublish side removes an artefact from it.
 */
public class ArtefactImportLoaderImpl extends ArtefactExportLoaderImpl implements ArtefactLoader {

	/** The logger. */
	private static final Log LOG = LogFactory.getLog(ArtefactImportLoaderImpl.class);

	/** artefact type number of business objects, whose UDF extension rows are kept */
	private static final int BUSINESS_OBJECT = 3;

	/**
	 * Table whose rows are written with the call that preserves menu order, instead of the plain
	 * write.
	 */
	private static final String CATEGORYRESRCE_TABLE = "BFTB_CATEGORYRESRCE";

	private final DeleteSqlCreator deleteSqlCreator = new DeleteSqlCreator();

	/** artefact types of Artefacts.xml by extension */
	private Map<String, ArtefactType> artefactTypes;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restoreFromRepository(final String artefactLocation, final Connection connection) {
		// Built before the try so that its file name is available for the failure message.
		final Resource resource = new Resource(new File(artefactLocation));
		try {
			final Artefact artefact = getStore().deserialize(artefactLocation);
			// The UDF extension is matched in exact case, while the full-table extension below is
			// matched ignoring case.
			if (resource.getExtension().equals("_" + DBLoaderConstants.UDFBODDATA)) {
				restoreUDFTables(artefact, resource, connection);
			} else if (resource.getExtension().equalsIgnoreCase(DBLoaderConstants.FULL_TABLE)) {
				// A null type makes restoreTables write every table with plain deserialize, and
				// nothing is deleted first.
				restoreTables(artefact, null, connection);
			} else {
				// An extension missing from Artefacts.xml yields null here, and the runtime
				// exception that follows is reported as a failure to import this file.
				final ArtefactType artefactType = getArtefactType(resource.getExtension());
				final Map<String, String> deleteSQLs = getDeleteSQLs(artefactType, resource.getName(),
						resource.getExtension());
				// Only business objects take this step, and it must run before the delete below,
				// which removes the artefact's rows using the same statements.
				if (artefactType.getArtefactTypeNumber() == BUSINESS_OBJECT) {
					getJdbcDao().saveRecordsForArtefact(deleteSQLs, connection, resource.getFileName());
				}
				getJdbcDao().deleteRecordsForArtefact(deleteSQLs, connection, resource.getFileName());
				restoreTables(artefact, artefactType, connection);
			}
		} catch (final ApplicationException exception) {
			// ApplicationException is unchecked, since it is thrown from this method without a
			// throws clause. It is rethrown as is here because the catch below would otherwise
			// wrap it a second time.
			throw exception;
		} catch (final RuntimeException exception) {
			throw new ApplicationException(ApplicationExceptionConstants.E_FAILED_TO_IMPORT,
					new Object[] { resource.getFileName() }, exception);
		}
		// Logged only after a restore that did not throw.
		if (LOG.isInfoEnabled()) {
			LOG.info(" Imported Artefact : " + resource.getFileName());
		}
	}

	/**
	 * Deletes the rows of the given artefact from the tables of its type.
	 *
	 * @param resourceType the artefact's name and type
	 * @param connection the database connection
	 * @return false if the type is not in Artefacts.xml
	 */
	public boolean removeFromRepository(final ResourceType resourceType, final Connection connection) {
		final ArtefactType artefactType = getArtefactType(resourceType.getType());
		// An unknown type returns false before anything is deleted.
		if (artefactType == null) {
			return false;
		}
		// The artefact id is the name and the type joined with no separator.
		getJdbcDao().deleteRecordsForArtefact(
				getDeleteSQLs(artefactType, resourceType.getName(), resourceType.getType()), connection,
				resourceType.getName() + resourceType.getType());
		return true;
	}

	private Map<String, String> getDeleteSQLs(final ArtefactType artefactType, final String name, final String type) {
		final ResourceType resourceType = new ResourceType();
		resourceType.setName(name);
		resourceType.setType(type);
		// Keyed by the statement itself, so a duplicate statement runs only once while the
		// generation order is kept.
		final Map<String, String> deleteSQLs = new LinkedHashMap<String, String>();
		for (final String sql : deleteSqlCreator.filterRemove(
				deleteSqlCreator.generateDeleteSQLS(artefactType, resourceType, getArguments().getSchemaName()))) {
			deleteSQLs.put(sql, sql);
		}
		return deleteSQLs;
	}

	/**
	 * Writes each table of the artefact into the database: update by primary key, else insert.
	 */
	private void restoreTables(final Artefact artefact, final ArtefactType artefactType, final Connection connection) {
		for (final Map.Entry<String, Table> entry : artefact.getAllTables().entrySet()) {
			// Table names are qualified by schema; for example, schema APP and entry BFTB_X give
			// APP.BFTB_X.
			final String tableName = getArguments().getSchemaName() + "." + entry.getKey();
			// Both special writes need a known type, so in a full-table import every table takes
			// the plain path. getTableType may still pass null if the type lists no such table.
			if (artefactType != null && entry.getKey().equalsIgnoreCase(CATEGORYRESRCE_TABLE)) {
				getJdbcDao().microflowSpecificDeserializeForPreservingMenuOrder(entry.getValue(), tableName,
						getTableType(artefactType, entry.getKey()), connection);
			} else if (artefactType != null && artefactType.getArtefactTypeNumber() == BUSINESS_OBJECT
					&& entry.getKey().equalsIgnoreCase(DBLoaderConstants.RESOURCE_TABLE)) {
				getJdbcDao().deserializeforBFTBRESOURCE(entry.getValue(), tableName, connection);
			} else {
				getJdbcDao().deserialize(entry.getValue(), tableName, connection);
			}
		}
	}

	/**
	 * Writes the UDF data of a business object: the runtime descriptor of its UDF extension is merged into the
	 * existing one, the UDF information by its two keys, the rest by primary key.
	 */
	private void restoreUDFTables(final Artefact artefact, final Resource resource, final Connection connection) {
		for (final Map.Entry<String, Table> entry : artefact.getAllTables().entrySet()) {
			final Table table = entry.getValue();
			// Skipping empty tables also keeps the resource-table branch from reading a first row
			// that does not exist.
			if (table.isEmpty()) {
				continue;
			}
			final String tableName = getArguments().getSchemaName() + "." + entry.getKey();
			if (entry.getKey().equalsIgnoreCase(DBLoaderConstants.RESOURCE_TABLE)) {
				// The artefact id is taken from the first row's ARTEFACTID column, which must hold
				// a String.
				getJdbcDao().udfDeserializeforResourceTable(table,
						(String) table.getRows().get(0).get(DBLoaderConstants.ARTEFACTID), tableName, connection);
			} else if (entry.getKey().equalsIgnoreCase(DBLoaderConstants.UDFINFORMATION_TABLE)) {
				// The UDF information rows are written against the resource name rather than an id
				// read from the table.
				getJdbcDao().udfDeserializeForUdfInformationTable(table, resource.getName(), tableName, connection);
			} else {
				getJdbcDao().udfDeserializeForTable(table, tableName, connection);
			}
		}
	}

	private synchronized ArtefactType getArtefactType(final String extension) {
		// Built once per instance under the lock; later changes to the Artefacts.xml list are not
		// seen, and a repeated name keeps the last type.
		if (artefactTypes == null) {
			artefactTypes = new HashMap<String, ArtefactType>();
			for (final ArtefactType artefactType : GetArtefactsExtensions.getArtefactsList()) {
				artefactTypes.put(artefactType.getName(), artefactType);
			}
		}
		// Exact-case lookup; returns null for an extension that has no type.
		return artefactTypes.get(extension);
	}

	private TableType getTableType(final ArtefactType artefactType, final String tableName) {
		// Case-insensitive linear search that returns the first match, or null if there is none.
		for (final TableType tableType : artefactType.getTable()) {
			if (tableName.equalsIgnoreCase(tableType.getName())) {
				return tableType;
			}
		}
		return null;
	}
}
