package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object UserPasswordHistory: a password a user has had.
 */
public interface IBOUserPasswordHistory extends SimplePersistentObject {

    String getF_PASSWORD();

    void setF_PASSWORD(String password);

    void setF_USERNAME(String username);
}
