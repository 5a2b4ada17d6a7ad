package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import java.io.File;
import java.io.Serializable;

/**
 * A single resource: an artefact named in a resource list (name and
 * extension), or a store file found on disk.
 *
 * A store file such as Foo.bfg.store has the name Foo and the extension
 * .bfg; a UDF store file such as Cust_BankFusion_UDFBODData.store has the
 * name Cust_BankFusion and the extension _UDFBODData.
 */
public class Resource implements Comparable<Resource>, Serializable {

	private static final long serialVersionUID = 6518034471592870372L;

	private static final String STORE = ".store";

	private final String name;

	private final String extension;

	private final String path;

	/**
	 * @param file a store file
	 */
	public Resource(final File file) {
		path = file.getPath();
		String fileName = file.getName();
		if (fileName.endsWith(STORE)) {
			fileName = fileName.substring(0, fileName.length() - STORE.length());
		}
		int index = fileName.lastIndexOf('.');
		if (index == -1) {
			index = fileName.lastIndexOf('_');
		}
		name = index == -1 ? fileName : fileName.substring(0, index);
		extension = index == -1 ? "" : fileName.substring(index);
	}

	/**
	 * @param name the artefact name
	 * @param extension the artefact extension, with its leading . or _
	 */
	public Resource(final String name, final String extension) {
		this.name = name;
		this.extension = extension;
		this.path = null;
	}

	public String getName() {
		return name;
	}

	public String getExtension() {
		return extension;
	}

	public String getPath() {
		return path;
	}

	public String getFileName() {
		return name + extension;
	}

	@Override
	public int compareTo(final Resource resource) {
		return toString().compareTo(resource.toString());
	}

	@Override
	public boolean equals(final Object object) {
		return object instanceof Resource && toString().equals(object.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return path != null ? path : getFileName();
	}
}
