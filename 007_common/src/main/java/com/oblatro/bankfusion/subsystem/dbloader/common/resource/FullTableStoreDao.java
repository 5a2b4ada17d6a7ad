/*
 * Declares saving a Table under a Resource and restoring the Table kept for a Resource; unlike
 * FullTableDao, no database connection is passed.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.resource;

import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Table;

public interface FullTableStoreDao {

    /**
     * @param resource
     * @return
     */
    Table restoreTable(Resource resource);

	/**
	 * @param currTable
	 * @param currResource
	 */
	void storeTable(Table currTable, Resource currResource);
   
}
