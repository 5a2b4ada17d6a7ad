package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object UserLoginNode: the count of a user's logins.
 */
public interface IBOUserLoginNode extends SimplePersistentObject {

    int getF_LOGINCOUNT();

    void setF_LOGINCOUNT(int logincount);
}
