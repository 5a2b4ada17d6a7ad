/*
 * Declares one step that stores a single resource using the given database connection.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport;

import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;

import java.sql.Connection;

public interface ArtefactExportLoader {

    public void storeToRepository(Resource resource, Connection dbConnection);
}
