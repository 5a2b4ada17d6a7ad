/*
 * Logs a user in and returns the resulting user locator, either through a named transformer
 * profile or through the login helper obtained from the helper factory.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.common.runtime.HelperFactory;
import com.oblatro.bankfusion.subsystem.security.ILoginHelper;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransformerProfileHelper {

    private static final transient Log logger = LogFactory.getLog(TransformerProfileHelper.class.getName());

    public String getUserLocator(boolean isLoginCmdReqd, String userLocn, String userId, String userPass,
            String transformerProfileName) {
        // The incoming locator is only an initial value, because both branches overwrite it.
        String userLocator = userLocn;
        if (isLoginCmdReqd) {
            // When a login command is required, the profile is found by name in the messaging
            // configuration and performs the login itself.
            AbstractTransformerProfile transformerProfile = MessagingConfig.getTransformerProfiles().getProfileByName(
                    transformerProfileName);
            userLocator = transformerProfile.loginUser(userId, userPass);
        } else {
            ILoginHelper loginHelper = (ILoginHelper) HelperFactory.getInstance().getInstanceOfClass(HelperFactory.LOGIN_HELPER);
            userLocator = loginHelper.login(userId, userPass);
        }
        return userLocator;
    }

}
