/*
 * Declares moving an artefact between a repository and a database over a caller-supplied JDBC
 * connection; storing takes a Resource, restoring takes a location string.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.resource;

import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;

import java.sql.Connection;

public interface ArtefactLoader {

    void storeToRepository(Resource artefactLocation,
            final Connection connection);

    void restoreFromRepository(String artefactLocation,
            final Connection connection);

}
