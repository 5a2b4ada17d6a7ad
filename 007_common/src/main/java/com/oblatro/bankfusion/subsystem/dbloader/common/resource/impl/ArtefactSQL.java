package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import java.io.Serializable;

/**
 * One SQL statement of an artefact and the table it reads or deletes from.
 */
public class ArtefactSQL implements Serializable {

	private static final long serialVersionUID = 2925370113938342210L;

	private String sql;

	private String table;

	public String getSQL() {
		return sql;
	}

	public void setSQL(final String sql) {
		this.sql = sql;
	}

	public String getTable() {
		return table;
	}

	public void setTable(final String table) {
		this.table = table;
	}
}
