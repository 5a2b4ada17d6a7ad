package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object OrganisationGroup: a group of users in the organisation tree.
 */
public interface IBOOrganisationGroup extends SimplePersistentObject {

    void setF_GROUPNAME(String groupname);

    void setF_GROUPDISPLAYNAME(String groupdisplayname);

    void setF_GROUPPARENTID(String groupparentid);

    String getF_GROUPNAME();

    String getF_GROUPDISPLAYNAME();

    String getF_GROUPPARENTID();
}
