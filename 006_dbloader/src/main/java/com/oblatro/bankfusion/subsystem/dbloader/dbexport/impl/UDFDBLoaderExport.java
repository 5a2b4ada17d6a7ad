/*
 * Drives the user-defined-field export inside a Spring context. exportData first makes sure the
 * published-resources directory exists. Unless the system property
 * isManualArtefacInclusionRequired parses as true, it then removes the .store files already
 * present. It finally fetches the resource list and runs an export command wired to the
 * udfartefactExportLoader bean. The remove and export commands are built into TreeSets and
 * executed in that set's order.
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

public class UDFDBLoaderExport implements ApplicationContextAware {

	private static final transient Log LOG = LogFactory
			.getLog(UDFDBLoaderExport.class.getName());
	/**
	 * Supplied by Spring through setApplicationContext and needed later to fetch the loader bean
	 * for each export command.
	 */
	private ApplicationContext context;
	private CommandFactory commandFactory;
	private Arguments arguments;
	private ReadArtefactIntf artefact;
	private Resources platformResources;
	private Resources removedResources;

	public CommandFactory getCommandFactory() {
		return commandFactory;
	}

	public void setCommandFactory(CommandFactory commandFactory) {
		this.commandFactory = commandFactory;
	}

	public Arguments getArguments() {
		return arguments;
	}

	public void setArguments(Arguments arguments) {
		this.arguments = arguments;
	}

	public ReadArtefactIntf getArtefact() {
		return artefact;
	}

	public void setArtefact(ReadArtefactIntf artefact) {
		this.artefact = artefact;
	}

	/**
	 * A TreeSet with no comparator needs Command to be Comparable, and commands run in sort order;
	 * two commands that compare equal keep only the first one.
	 */
	private final Set<Command> exportCommands = new TreeSet<>();
	private final Set<Command> removeCommands = new TreeSet<>();
	private List<Resource> resourceList = null;

	public void exportData() {
		validateResourceLocation();

		// Boolean.parseBoolean is true only for "true" in any case, so an absent or other value
		// means existing files are removed.
		if (!Boolean.parseBoolean(System
				.getProperty("isManualArtefacInclusionRequired"))) {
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

	/**
	 * Both Resources instances are limited to the .store extension, so only those files under the
	 * published-resources path become removal candidates.
	 */
	private void removeResourceList() {
		Resources publishedResources = new Resources(
				arguments.getPublishedResources(), getFileExtension());

		this.removedResources = new Resources(publishedResources,
				getFileExtension());
	}

	private void validLocation(final String path) {
		File path1 = new File(path);
		// An existing directory is accepted as is; otherwise the path is created with mkdirs
		// before Utils.validateLocation checks it.
		if (!path1.isDirectory()) {
			File file = new File(path);
			file.mkdirs();
			Utils.validateLocation(path);
		}
	}

	private FileExtensions getFileExtension() {
		FileExtensions extensions = new ArtefactFileExtensions();
		String[] ext = { ".store" };
		extensions.setExtensions(ext);
		return extensions;
	}

	private void generateRemoveCommands(final Resources resources) {
		Command command = commandFactory
				.createRemoveExistingResourceCommand(resources);
		removeCommands.add(command);
	}

	private void generateExportCommands(final Resources resources) {
		ExportCommand command = (ExportCommand) commandFactory
				.createUDFExportCommand(resources);

		// The loader is looked up fresh for each command, so setApplicationContext must have run
		// before export.
		ArtefactExportLoader loader = (ArtefactExportLoader) context
				.getBean("udfartefactExportLoader");

		command.setLoader(loader);
		// resourceList must already be filled by exportDatabaseContents, which calls this method
		// only after that assignment.
		command.setResourceList(resourceList);
		this.exportCommands.add(command);
	}

	/**
	 * Fetch resource details from database.
	 */
	private void exportDatabaseContents() {
		resourceList = artefact.getResources();

		// Only an empty list stops the export; a null list still goes on to build and run the
		// command.
		if (resourceList != null && resourceList.isEmpty()) {

			if (LOG.isWarnEnabled())
				LOG.warn("Resource list is empty, aborting export operation");

			return;
		}

		generateExportCommands(platformResources);
		execute(exportCommands);
	}

	/**
	 * Execute Commands.
	 */
	private void execute(final Set<Command> generatedCommands) {
		for (Command cmd : generatedCommands) {
			cmd.execute();
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.context = applicationContext;

	}

}
