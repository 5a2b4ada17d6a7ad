package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object UserSessionDetails: a session of a user in an application.
 */
public interface IBOUserSessionDetails extends SimplePersistentObject {

    String getF_APPLICATIONID();

    void setF_APPLICATIONID(String applicationid);

    String getF_APPLICATIONUSERID();

    void setF_APPLICATIONUSERID(String applicationuserid);

    String getF_IPADDRESS();

    void setF_IPADDRESS(String ipaddress);

    void setF_OSUSERID(String osuserid);
}
