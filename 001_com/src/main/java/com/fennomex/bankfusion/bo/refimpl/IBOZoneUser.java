package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object ZoneUser: a zone a user may work in.
 */
public interface IBOZoneUser extends SimplePersistentObject {

    void setF_USERID(String userid);

    void setF_ZONE(String zone);
}
