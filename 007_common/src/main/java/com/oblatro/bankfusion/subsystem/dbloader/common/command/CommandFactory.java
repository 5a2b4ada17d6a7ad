/*
 * Hands out command objects by looking up fixed bean names in the Spring context that
 * setApplicationContext stores, so that call must happen before any create method is used. Only
 * the remove command is given the Resources passed in; the other create methods take the argument
 * but ignore it, and the last two take none.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.command;

import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resources;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Factory creating required command
 * 
 */
public class CommandFactory implements ApplicationContextAware {

	/**
	 * Set once through setApplicationContext; every create method reads it, and before it is set
	 * the lookups fail with a NullPointerException.
	 */
	private ApplicationContext context;

	public Command createImportCommand(Resources resources) {
		Command command = (Command) context.getBean("importCommand");

		return command;
	}
	
	public Command createUDFImportCommand(Resources resources) {
		Command command = (Command) context.getBean("udfImportCommand");

		return command;
	}

	public Command createRemoveExistingResourceCommand(Resources resources) {
		Command command = (Command) context.getBean("removeCommand");
		// The remove command is the only one given its resources here; the rest are returned
		// exactly as the context hands them out.
		command.setResources(resources);

		return command;
	}

	public Command createExportCommand(Resources resources) {
		Command command = (Command) context.getBean("exportCommand");

		return command;
	}

	public Command createUDFExportCommand(Resources resources) {
		Command command = (Command) context.getBean("udfexportCommand");

		return command;
	}

	public Command createUpgradeHistoryCommand() {
		Command command = (Command) context.getBean("upgradeHistoryCommand");

		return command;
	}
	public Command createUnpublishCommand() {
		Command command = (Command) context.getBean("unpublishCommand");

		return command;
	}
	/**
	 * Spring calls this when the factory is a bean in a context. Otherwise it must be called by
	 * hand before any create method.
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.context = applicationContext;
	}

}
