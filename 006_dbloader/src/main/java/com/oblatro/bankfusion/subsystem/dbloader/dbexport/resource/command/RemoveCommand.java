/*
 * Deletes the file at each resource's path in iteration order and stops with ApplicationException
 * code 1001, naming the file and the command path, at the first file that cannot be removed. Files
 * already deleted stay deleted.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.resource.command;

import com.oblatro.bankfusion.subsystem.dbloader.common.command.Command;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command for removing files.
 */

public class RemoveCommand extends Command {

	private static final transient Log LOG = LogFactory
			.getLog(RemoveCommand.class.getName());

	/**
	 * Default constructor.
	 */
	public RemoveCommand() {
		super();
	}

	/**
	 * Executes a removing operation.
	 */
	@Override
	public void execute() {

		for (Resource resource : getResources()) {

			if (LOG.isDebugEnabled()) {
				LOG.debug("Removing files from path: " + getPath());
			}

			File file = new File(resource.getPath());
			// File.delete also returns false for a file that does not exist, so a missing file
			// triggers the same exception.
			boolean deleted = file.delete();

			if (!deleted) {
				throw new ApplicationException("1001", new Object[] {
						file.getName(), getPath() });
			}
		}
	}

}
