/*
 * Loads an XML properties file, named by the XSD table details constant, on the first getProperty
 * call and answers later lookups from that cached copy. Parse errors map to code 1012 and read
 * errors to code 1005.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.util;

import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.constant.DBLoaderExportConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

/**
 * Loads properties from the XSD table details XML file
 * 
 */
public class LoadProperties {
    private Properties properties = null;

    private Properties readXMLProperty(InputStream inputStream) throws ApplicationException {
        
        try {
            // The field is replaced before loading, so a failed load leaves an empty, non-null
            // Properties; later calls skip the reload and return null for every name.
            properties = new Properties();
            properties.loadFromXML(inputStream);
        } catch (InvalidPropertiesFormatException e) {
            throw new ApplicationException("1012", new Object[]{inputStream});
        } catch (IOException e) {
            throw new ApplicationException("1005", new Object[]{DBLoaderExportConstants.XSDTABLEDETAILS_XML});
        }
        return properties;
    }
    
    public String getProperty(String name) {
        String propValue = null;
        DBLoaderResourceSupport dbResourceSupport = new DBLoaderResourceSupport();
        if (properties == null) {
            properties = readXMLProperty(dbResourceSupport.loadFileContent(DBLoaderExportConstants.XSDTABLEDETAILS_XML));

        }
        // Returns null for a name that is not in the file.
        propValue = properties.getProperty(name);
        return propValue;
    }
}
