package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object RadiusServers: a RADIUS server of the secondary authentication.
 */
public interface IBORadiusServers extends SimplePersistentObject {

    String getF_ServerName();

    String getF_IPADDRESS();

    Integer getF_AccountingPort();

    Integer getF_AuthenticationPort();

    Short getF_DISABLED();

    void setF_DISABLED(Short disabled);
}
