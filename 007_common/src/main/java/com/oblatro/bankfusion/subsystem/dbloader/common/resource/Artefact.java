/*
 * Declares a serializable artefact: a source file name, the Resources behind it, and tables stored
 * and looked up by table name, plus a single table-name accessor.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.resource;

import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resources;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Table;

import java.io.Serializable;
import java.util.Map;

public interface Artefact extends Serializable {

    String getFileName();

    void setFileName(String fileName);

    String getTableName();

    void setResource(Resources resource);

    Resources getResources();

    void addTable(String tableName, Table table);

    Table getTable(String tableName);

    Map<String, Table> getAllTables();
}
