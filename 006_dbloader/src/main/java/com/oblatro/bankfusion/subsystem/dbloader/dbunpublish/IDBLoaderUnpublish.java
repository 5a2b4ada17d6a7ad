package com.oblatro.bankfusion.subsystem.dbloader.dbunpublish;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;

public interface IDBLoaderUnpublish {

    /**
     * Removes the artefacts of the unpublish list from the database.
     *
     * @param arguments arguments that replace those of the configuration, or null
     */
    public void unpublishData(Arguments arguments);

}
