package com.oblatro.bankfusion.subsystem.dbloader.common.command;

import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resources;

import java.util.List;

/**
 * A unit of work of the DB loader (export, import, remove, unpublish).
 *
 * Commands are kept in sorted sets and run in the order of their class names.
 */
public abstract class Command implements Comparable<Command> {

	/** the resources the command works on */
	private Resources resources;

	/** the resources read from the resource list */
	private List<Resource> resourceList;

	/** the folder the command works in */
	private String path;

	/**
	 * Runs the command.
	 */
	public abstract void execute();

	public Resources getResources() {
		return resources;
	}

	public void setResources(final Resources resources) {
		this.resources = resources;
	}

	public List<Resource> getResourceList() {
		return resourceList;
	}

	public void setResourceList(final List<Resource> resourceList) {
		this.resourceList = resourceList;
	}

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	@Override
	public int compareTo(final Command command) {
		return getClass().getName().compareTo(command.getClass().getName());
	}
}
