/*
 * Holds the commander's numeric event codes as int constants and exposes one shared instance,
 * created eagerly in a static block, through getInstance. The codes sit just above 12000000; the
 * manager strips that base with a remainder to find the message key, so 12000007 looks up key "7".
 */
package com.fennomex.bankfusion.commander;

import com.fennomex.bankfusion.utils.AbstractEventCodes;
import com.fennomex.bankfusion.utils.IEventCodes;
import com.fennomex.bankfusion.utils.Tracer;

public class BankFusionCommanderEventCodes extends AbstractEventCodes {
    public static final String CVS_REVISION = "$Revision: 1.1 $";//$NON-NLS-1$
    static {
        Tracer.register(CVS_REVISION);
    }
    
    private static BankFusionCommanderEventCodes instance;
    
    
    public static final int COULD_NOT_CONTACT_SERVER = 12000001;

    public static final int USER_NOT_LOGGED_IN = 12000002;

    public static final int USER_LOGGING_OUT = 12000003;

    /**
     * Shares the value of USER_NOT_LOGGED_IN, so both resolve to the same message key "2".
     */
    public static final int USER_ALREADY_LOGGED_IN = USER_NOT_LOGGED_IN;
    
    public static final int USERNAME_MISSING = 12000005;
    public static final int PASSWORD_MISSING = 12000006;
    
    public static final int MICROFLOWNAME_MISSING = 12000007;
    
    public static final int RUNTIMEMICROFLOWID_MISSING = 12000008;
    
    public static final int USERNAME_AND_TOKEN_MISSING = 12000009;

    public static final int GROUP_NAME_MISSING = 12000010;

    public static final int PERMISSION_NAME_MISSING = 12000011;

    public static final int GROUP_NAME_AND_ID_MISSING = 12000012;

    public static final int PERMISSION_NAME_AND_ID_MISSING = 12000013;

    public static final int ARTEFACT_NAME_MISSING=12000014;

    /**
     * Private so that the static block below creates the only instance.
     */
    private BankFusionCommanderEventCodes() {
    }
    
    public static IEventCodes getInstance() {
        return instance;
    }
    
    static {
        instance = new BankFusionCommanderEventCodes();
    }

}
