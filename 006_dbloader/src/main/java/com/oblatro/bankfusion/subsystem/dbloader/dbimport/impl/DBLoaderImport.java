/*
 * Imports the store files found under the published resources location. It collects the files
 * whose extensions match the chosen kind of import and hands them to a command from the injected
 * CommandFactory. For an upgrade, it then records the same files with the history command.
 * Arguments and the command factory must be injected before importData is called.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbimport.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.command.Command;
import com.oblatro.bankfusion.subsystem.dbloader.common.command.CommandFactory;
import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationExceptionConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.FileExtensions;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactFileExtensions;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resources;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.GetArtefactsExtensions;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.Utils;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of Artefact Import Process into the Database: the store files of the published resources
 * are found and handed to the import command.
 *
 */
public class DBLoaderImport {

	/** The logger. */
	private static final transient Log LOG = LogFactory.getLog(DBLoaderImport.class.getName());

	private CommandFactory commandFactory;

	private Arguments arguments;

	public CommandFactory getCommandFactory() {
		return commandFactory;
	}

	public void setCommandFactory(final CommandFactory commandFactory) {
		this.commandFactory = commandFactory;
	}

	public Arguments getArguments() {
		return arguments;
	}

	public void setArguments(final Arguments arguments) {
		this.arguments = arguments;
	}

	/**
	 * @param isUdfImport whether the UDF data of business objects (the _UDFBODData store files) is imported,
	 *            otherwise the artefacts of the types in Artefacts.xml
	 */
	public void importData(final boolean isUdfImport) {
		// The location is checked before any file is listed from it.
		Utils.validateLocation(arguments.getPublishedResources());
		final Resources resources = new Resources(arguments.getPublishedResources(), getFileExtension(isUdfImport));
		// Finding no matching file is an error that names the location, so a command never runs
		// with nothing to import.
		if (resources.size() == 0) {
			throw new ApplicationException(ApplicationExceptionConstants.E_EMPTY_RESOURCE_LIST,
					new Object[] { arguments.getPublishedResources() });
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("Resources to import:\n" + resources);
		}
		// The factory receives the resources, and they are set again on the command so that it
		// works on exactly this set.
		final Command command = isUdfImport ? commandFactory.createUDFImportCommand(resources)
				: commandFactory.createImportCommand(resources);
		command.setResources(resources);
		command.execute();
		// History is written only when the import command returned without throwing, and for the
		// same resources.
		if (arguments.isUpgrade()) {
			final Command history = commandFactory.createUpgradeHistoryCommand();
			history.setResources(resources);
			history.execute();
		}
	}

	private FileExtensions getFileExtension(final boolean isUdfImport) {
		final String[] ext;
		if (isUdfImport) {
			// A UDF import matches a single extension, the UDF data name prefixed by an underscore
			// and followed by the STORE suffix.
			ext = new String[] { "_" + DBLoaderConstants.UDFBODDATA + DBLoaderConstants.STORE };
		} else {
			final List<String> types = GetArtefactsExtensions.getExtnList();
			ext = new String[types.size()];
			// Each Artefacts.xml extension e becomes e followed by the STORE suffix, one entry per
			// type in list order.
			for (int i = 0; i < ext.length; i++) {
				ext[i] = types.get(i) + DBLoaderConstants.STORE;
			}
		}
		final FileExtensions extensions = new ArtefactFileExtensions();
		extensions.setExtensions(ext);
		return extensions;
	}
}
