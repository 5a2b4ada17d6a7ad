/*
 * Exposes a user record partly: password, zone, device location, RSA flag and OS user id can be
 * read, while branch, type, locales, expiry and lock state can only be written.
 */
package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

import java.sql.Date;

/**
 * The business object User: a user of BankFusion; the boID is the user name.
 */
public interface IBOUser extends SimplePersistentObject {

    String getF_PASSWORD();

    void setF_PASSWORD(String password);

    String getF_ZONE();

    void setF_ZONE(String zone);

    String getF_DEVICECONFIGLOCATION();

    Short getF_RSAFLAG();

    String getF_OSUSERID();

    void setF_BRANCHSORTCODE(String branchsortcode);

    void setF_USERTYPE(String usertype);

    void setF_LANGUAGELOCALE(String languagelocale);

    void setF_COUNTRYLOCALE(String countrylocale);

    /**
     * Takes a java.sql.Date, imported in place of java.util.Date.
     */
    void setF_PASSWORDEXPIRYDATE(Date passwordexpirydate);

    void setF_LOCKEDOUT(int lockedout);
}
