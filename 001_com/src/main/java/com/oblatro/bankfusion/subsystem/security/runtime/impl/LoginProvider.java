package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.messaging.core.MsgDescritprors;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.runtime.HelperFactory;
import com.oblatro.bankfusion.subsystem.security.ILoginHelper;
import com.oblatro.bankfusion.subsystem.security.ISystemLoginProvider;

/**
 * Logs the system user in with the login command, with the credentials the messaging gateway reads for it
 * ({@link MsgDescritprors#readUserDetails()}: the user and password stored with the encryption service under the
 * name "userName" gives in conf/bankfusion.properties, default "system", else that name with "password").
 */
public class LoginProvider implements ISystemLoginProvider {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    public String login() {
        final String[] credentials = new MsgDescritprors().readUserDetails();
        final ILoginHelper loginHelper = (ILoginHelper) HelperFactory.getInstance().getInstanceOfClass(
                HelperFactory.LOGIN_HELPER);
        return loginHelper.login(credentials[0], credentials[1]);
    }
}
