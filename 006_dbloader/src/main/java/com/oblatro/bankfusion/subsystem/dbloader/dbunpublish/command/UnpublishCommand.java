/*
 * Removes from the database each artefact named in the unpublish list: execute reads the list from
 * UnpublishResources.xml with JAXB, opens one connection and hands each entry to the loader, which
 * reports whether it removed the artefact. The loader and the connection source are set through
 * setters and must both be set before execute runs.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbunpublish.command;

import com.oblatro.bankfusion.subsystem.dbloader.common.command.Command;
import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationExceptionConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ArrayOfResourceType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ResourceType;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBConnection;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBLoaderResourceSupport;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.constant.DBLoaderExportConstants;
import com.oblatro.bankfusion.subsystem.dbloader.dbimport.impl.ArtefactImportLoaderImpl;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command removing from the database the rows of each artefact of the unpublish list.
 */
public class UnpublishCommand extends Command {

	private static final transient Log LOG = LogFactory.getLog(UnpublishCommand.class.getName());

	/** the artefacts to unpublish, in the format of the export's Resources.xml */
	public static final String UNPUBLISH_RES_LOCATION = DBLoaderConstants.CONF + DBLoaderConstants.FILE_SEPARATOR
			+ "dbloader" + DBLoaderConstants.FILE_SEPARATOR + "import" + DBLoaderConstants.FILE_SEPARATOR
			+ "UnpublishResources.xml";

	private ArtefactImportLoaderImpl loader;

	private DBConnection dbConnection;

	public void setLoader(final ArtefactImportLoaderImpl loader) {
		this.loader = loader;
	}

	public void setDbConnection(final DBConnection dbConnection) {
		this.dbConnection = dbConnection;
	}

	@Override
	public void execute() {
		// The list is read before the connection opens, so a missing or malformed file fails with
		// ApplicationException without touching the database.
		final List<ResourceType> resources = readResources();
		// One connection serves all entries and is closed by try-with-resources when the loop ends
		// or throws.
		try (Connection connection = dbConnection.getConnection()) {
			for (final ResourceType resource : resources) {
				// A false result is only logged as a warning, and the remaining artefacts are
				// still processed.
				if (loader.removeFromRepository(resource, connection)) {
					LOG.info("Unpublished " + resource.getName() + resource.getType());
				} else {
					LOG.warn("Unknown artefact type, not unpublished: " + resource.getName() + resource.getType());
				}
			}
		} catch (final SQLException exception) {
			// Any SQLException reaching here is logged, not rethrown, so execute returns normally.
			LOG.warn("Failed to close the database connection: " + exception.getMessage());
		}
	}

	private List<ResourceType> readResources() {
		final InputStream stream = new DBLoaderResourceSupport().loadFileContent(UNPUBLISH_RES_LOCATION);
		try {
			final JAXBElement<?> element = (JAXBElement<?>) JAXBContext
					.newInstance(DBLoaderExportConstants.DBLOADER_DBEXPORT_RESOURCE_PKG).createUnmarshaller()
					.unmarshal(stream);
			// The root element's value is an ArrayOfResourceType whose resource list holds the
			// entries in document order.
			return ((ArrayOfResourceType) element.getValue()).getResource();
		} catch (final Exception exception) {
			// Each failure, from loading the file through unmarshalling to the cast, is wrapped
			// with the file location as its message argument.
			throw new ApplicationException(ApplicationExceptionConstants.E_FAILED_TO_LOAD_ARTEFACT_RES_LIST,
					new Object[] { UNPUBLISH_RES_LOCATION }, exception);
		}
	}
}
