/*
 * Holds the names, relative paths, property keys and package names used by the export step. Each
 * configuration path is built under conf/dbloader/export by joining the parts with the shared file
 * separator.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.constant;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;

/**
 * Constants class for DBLoader Export process.
 *
 */
public interface DBLoaderExportConstants {

    static final String TEMP = "temp";
    static final String CONF = "conf";
    static final String EXPORT = "export";
    static final String DBLOADER = "dbloader";

    /**
     * Passed with BEAN_LOCATION to ResourceConfiguration.loadConfiguration when an export starts.
     * With a / separator this resolves to conf/dbloader/export/config.xml.
     */
    static final String EXPORT_DB_CONFIG_LOCATION = CONF + DBLoaderConstants.FILE_SEPARATOR + DBLOADER
            + DBLoaderConstants.FILE_SEPARATOR + EXPORT + DBLoaderConstants.FILE_SEPARATOR + "config.xml";

    static final String ARTEFACT_RES_LOCATION = CONF + DBLoaderConstants.FILE_SEPARATOR + DBLOADER
            + DBLoaderConstants.FILE_SEPARATOR + EXPORT + DBLoaderConstants.FILE_SEPARATOR + "Resources.xml";

    /**
     * Uses the same Resources.xml name as ARTEFACT_RES_LOCATION, but one level deeper, in a temp
     * folder under the export directory.
     */
    static final String ARTEFACT_TEMP_RES_LOCATION = CONF + DBLoaderConstants.FILE_SEPARATOR + DBLOADER
            + DBLoaderConstants.FILE_SEPARATOR + EXPORT + DBLoaderConstants.FILE_SEPARATOR + TEMP
            + DBLoaderConstants.FILE_SEPARATOR + "Resources.xml";

    static final String ARTEFACT_TABLE_LOCATION = CONF + DBLoaderConstants.FILE_SEPARATOR + DBLOADER
            + DBLoaderConstants.FILE_SEPARATOR + EXPORT + DBLoaderConstants.FILE_SEPARATOR + "ExportTable.xml";

    static final String BEAN_LOCATION = CONF + DBLoaderConstants.FILE_SEPARATOR + DBLOADER
            + DBLoaderConstants.FILE_SEPARATOR + EXPORT + DBLoaderConstants.FILE_SEPARATOR + "beans.xml";

    static final String XSDTABLEDETAILS_XML = CONF + DBLoaderConstants.FILE_SEPARATOR + DBLOADER
            + DBLoaderConstants.FILE_SEPARATOR + EXPORT + DBLoaderConstants.FILE_SEPARATOR + "XSDTable.xml";

    /**
     * These are property keys, not column or table names. exportXsdData looks them up through
     * LoadProperties to learn which table lists the XSD artefacts and which column holds each
     * artefact's id.
     */
    static final String XSD_COLUMN = "xsdColumn";
    static final String XSD_TABLE = "xsdTable";

    static final String DBLOADER_DBEXPORT_TABLE_PKG = "com.oblatro.bankfusion.subsystem.dbloader.dbexport.table";

    static final String DBLOADER_DBEXPORT_RESOURCE_PKG = "com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb";

    static final String BOD = ".bod";

}
