package com.fennomex.bankfusion.core;

import java.util.Map;

/**
 * A business object (BO) of the persistence layer: its BO name, its identifier (boID) and its attributes by name
 * ("f_GROUPDISPLAYNAME", ...). Every BO interface of com.fennomex.bankfusion.bo.refimpl extends it.
 */
public interface SimplePersistentObject {

    /**
     * @return the name of the business object, e.g. "User"
     */
    String getBOName();

    /**
     * @return the primary key
     */
    String getBoID();

    void setBoID(String boID);

    /**
     * @return the attributes by name; the names are looked up without regard to case
     */
    Map<String, Object> getDataMap();
}
