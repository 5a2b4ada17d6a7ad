/*
 * Runs an export over collaborators wired in through setters and the Spring context. exportData
 * first makes sure the published-resources directory exists. Unless the system property
 * isManualArtefacInclusionRequired is true, it then builds and runs a command that removes the
 * already published .store resources. Finally it reads the resource list from the artefact reader
 * and runs an export command whose loader bean comes from the application context. Commands are
 * kept in TreeSets without a comparator and run in the sets' order, so each Command must be
 * comparable.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.command.Command;
import com.oblatro.bankfusion.subsystem.dbloader.common.command.CommandFactory;
import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.FileExtensions;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.ReadArtefactIntf;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactFileExtensions;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resources;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.Utils;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.ArtefactExportLoader;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.command.ExportCommand;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Implementation of Artefact Export Process from Database.
 *
 */

public class DBLoaderExport implements ApplicationContextAware {

	/** The logger. */
    private static final transient Log LOG = LogFactory.getLog(DBLoaderExport.class.getName());

	 /**
	  * Supplied by Spring through setApplicationContext. generateExportCommands needs it to look
	  * up the artefactExportLoader bean.
	  */
	 private ApplicationContext context;

	 private CommandFactory commandFactory;

	 private Arguments arguments;

	 private ReadArtefactIntf artefact;

	/**
	 * @return the commandFactory
	 */
	public CommandFactory getCommandFactory() {
		return commandFactory;
	}

	/**
	 * @param commandFactory the commandFactory to set
	 */
	public void setCommandFactory(CommandFactory commandFactory) {
		this.commandFactory = commandFactory;
	}

	/**
	 * @return the arguments
	 */
	public Arguments getArguments() {
		return arguments;
	}

	/**
	 * @param arguments the arguments to set
	 */
	public void setArguments(Arguments arguments) {
		this.arguments = arguments;
	}

	/**
	 * @return the artefact
	 */
	public ReadArtefactIntf getArtefact() {
		return artefact;
	}

	/**
	 * @param artefact the artefact to set
	 */
	public void setArtefact(ReadArtefactIntf artefact) {
		this.artefact = artefact;
	}

	 /** a list of resources of all type supported by the platform */
    private Resources platformResources;

    /** a list of resources of all type removed by the platform */
    private Resources removedResources;

	 /** The export commands. */
	 private final Set <Command> exportCommands = new TreeSet <Command> ();

	 private final Set <Command> removeCommands = new TreeSet <Command> ();

	 private List<Resource> resourceList = null;

	 public void exportData() {

		 validateResourceLocation();

		 // Boolean.parseBoolean gives false for an unset property, so removal runs by default. It
		 // is skipped only when the property is true, in any letter case.
		 if(!Boolean.parseBoolean(System.getProperty("isManualArtefacInclusionRequired"))) {

			removePublishedResouces();
		 }

		exportDatabaseContents();

		}

	private void validateResourceLocation() {
		validLocation(arguments.getPublishedResources());
	}

		private void removePublishedResouces() {
			removeResourceList();
			generateRemoveCommands(removedResources);
			execute(removeCommands);
	}


	private void removeResourceList() {
			// Only files with the .store extension from getFileExtension are gathered from the
			// published location. The removal set is then built from that set using the same
			// filter.
			final Resources publishedResources = new Resources (arguments.getPublishedResources(), getFileExtension());
			removedResources = new Resources (publishedResources, getFileExtension());
		}

		private void validLocation(final String path) {
			final File file = new File(path);
			// A path that is not an existing directory is created along with its parents, and then
			// Utils.validateLocation checks it. An existing directory skips that check.
			if(!file.isDirectory()){
				final File dbLoaderFile = new File(path);
				dbLoaderFile.mkdirs();
				Utils.validateLocation(path);
			}
		}

		private FileExtensions getFileExtension() {
			final FileExtensions extensions = new ArtefactFileExtensions();
			// type of Resources
			final String[] ext = {".store"};
			extensions.setExtensions(ext);
			return extensions;
		}

		private void generateRemoveCommands(final Resources resources) {
			final Command command = commandFactory.createRemoveExistingResourceCommand(resources);
			removeCommands.add(command);
	}

		private void generateExportCommands(final Resources resources) {
			final ExportCommand command = (ExportCommand)commandFactory.createExportCommand(resources);
			// The loader is looked up again for each command. The command receives the
			// resourceList read in exportDatabaseContents, so that field must be set before this
			// method runs.
			final ArtefactExportLoader loader = (ArtefactExportLoader)context.getBean("artefactExportLoader");
			command.setLoader(loader);
			command.setResourceList(resourceList);
			exportCommands.add(command);
	}


		private void exportDatabaseContents() {

			resourceList = artefact.getResources();
			// Only a non-null empty list stops the export. A null list still goes on to build and
			// run the export command.
			if((null != resourceList) && resourceList.isEmpty()){
				if(LOG.isWarnEnabled()){
					LOG.warn("Resource list is empty, aborting export operation");
				}
			}else{
				generateExportCommands(platformResources);
				execute(exportCommands);
			}
		}

	private void execute(final Set <Command> cmds) {
		// Commands run one after another on the calling thread, and an exception from one stops
		// the rest.
		for (final Command cmd : cmds) {
			cmd.execute();
		}
	}

	@Override
	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
		this.context = applicationContext;
	}

}
