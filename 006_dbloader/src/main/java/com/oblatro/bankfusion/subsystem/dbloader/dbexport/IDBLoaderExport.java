package com.oblatro.bankfusion.subsystem.dbloader.dbexport;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;

/**
 * Export strategy picked by DBLoaderExportController, which passes null arguments.
 */
public interface IDBLoaderExport {

    /**
     * This methods are used to load artefacts from the property file,DB and ultimately store to SCM repository.
     * 
     * @param arguments
     */
    public void exportData(Arguments arguments);

}
