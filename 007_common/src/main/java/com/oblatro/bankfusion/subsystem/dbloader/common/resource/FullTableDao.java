package com.oblatro.bankfusion.subsystem.dbloader.common.resource;

import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Table;

import java.sql.Connection;

/**
 * Reads whole tables by table name. Writing goes through a connection supplied by the caller.
 */
public interface FullTableDao {

    /**
	 * @param tableName
	 * @return
	 */
	Table getTableFromStore(String tableName);

    /**
     * @param currTable
     * @param tableName
     * @param connection
     */
    void sendTableToStore(Table currTable, String tableName, final Connection connection);	
}
