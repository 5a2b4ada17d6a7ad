/*
 * Holds one artefact's file name, resources and tables in memory so that a StoreDao such as
 * FileSystemStore can serialize it. Tables live in a HashMap keyed by name. The resources field is
 * transient, so after Java deserialization it is null until setResource is called again.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.resource.Artefact;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represent database artefact available on source.
 */
public class DefaultArtefact implements Artefact {

    private static final long serialVersionUID = -8452976177229502244L;

    /**
     * Resources of current artefact.
     */
    private transient Resources resource;

    private String fileName;
    private String tableName;

    private Map<String, Table> tables = new HashMap<String, Table>();

    /**
     * Constructor
     * @param actualResource
     */
    public DefaultArtefact(final Resources actualResource) {
        resource = actualResource;
    }

    /**
     * Update the resources for this artefact.
     * @param actualResource
     */
    @Override
    public final void setResource(final Resources actualResource) {
        resource = actualResource;
    }

    @Override
	public void addTable(final String name, final Table table) {
		// Overwritten on every call, so getTableName returns only the name added last; adding the
		// same name twice replaces the earlier table.
		this.tableName = name;
		this.tables.put(name, table);
	}

	@Override
	public Table getTable(final String name) {
		return this.tables.get(name);
	}

	@Override
	public Resources getResources() {
		return resource;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public Map<String, Table> getAllTables() {
		return this.tables;
	}
}
