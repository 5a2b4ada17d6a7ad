package com.oblatro.bankfusion.subsystem.dbloader.dbexport.table;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ArrayOfExportTableType complex type.
 * 
 * <p>
 * 
 * The required collection of table names to be exported.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfExportTableType", propOrder = {
    "tablenames",
})
public class ArrayOfExportTableType {

    /** The table names to be exported. */
    protected List<String> tablenames;

    /**
     * Gets the value of the tablenames property.
     * @return the tablenames
     */
    public List<String> getTablenames() {
        // Created on first access, so callers never get null and can add names straight into the
        // returned live list.
        if (tablenames == null) {
            tablenames = new ArrayList<String>();
        }
        return tablenames;
    }

}
