package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object ZonePermission: a permission of a zone.
 */
public interface IBOZonePermission extends SimplePersistentObject {

    void setF_PERMISSIONID(String permissionid);

    void setF_ZONE(String zone);
}
