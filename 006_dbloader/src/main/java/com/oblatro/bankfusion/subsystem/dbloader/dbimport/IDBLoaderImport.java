package com.oblatro.bankfusion.subsystem.dbloader.dbimport;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;

public interface IDBLoaderImport {

    /**
     * Loads the artefacts of the published resources (the .store files written by the export) into the database.
     *
     * @param arguments arguments that replace those of the configuration, or null
     * @param isUdfImport whether the UDF data of business objects is imported
     */
    public void importData(Arguments arguments, Boolean isUdfImport);

}
