package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.runtime.HelperFactory;
import com.oblatro.bankfusion.encryption.client.data.EncryptedData;
import com.oblatro.bankfusion.subsystem.security.ILoginHelper;
import com.oblatro.bankfusion.subsystem.security.ISystemLoginProvider;

/**
 * Logs the system user in with the login command, as the messaging gateway does: the user and password stored
 * with the encryption service under the name "userName" gives in conf/bankfusion.properties (default "system"),
 * else that name with "password" (default "system").
 */
public class LoginProvider implements ISystemLoginProvider {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final String PROPERTIES = "conf/bankfusion.properties";

    public String login() {
        String userName = BankFusionPropertySupport.getProperty(PROPERTIES, "userName", "system");
        String password = null;
        try {
            final EncryptedData stored = EncryptionSupportFactory.getEncryptionSupport().getEncryptionService()
                    .retrieve(userName);
            if (stored != null && stored.getUserName() != null) {
                userName = stored.getUserName();
                password = stored.getDecryptedPassword();
            }
        } catch (Exception notStored) {
            // the legacy settings below
        }
        if (password == null) {
            password = BankFusionPropertySupport.getProperty(PROPERTIES, "password", "system");
        }
        final ILoginHelper loginHelper = (ILoginHelper) HelperFactory.getInstance().getInstanceOfClass(
                HelperFactory.LOGIN_HELPER);
        return loginHelper.login(userName, password);
    }
}
