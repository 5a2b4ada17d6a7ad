package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object OrganisationGroupUser: a user in a group.
 */
public interface IBOOrganisationGroupUser extends SimplePersistentObject {

    void setF_GROUPID(String groupid);

    void setF_USERNAME(String username);

    String getF_GROUPID();

    String getF_USERNAME();
}
