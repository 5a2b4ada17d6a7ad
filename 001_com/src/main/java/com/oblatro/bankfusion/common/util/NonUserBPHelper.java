package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * Finds the microflow that actually runs for a microflow ID that a client or an end point names: the setting of
 * the ID in conf/microflow/NonUserBP.properties, else the ID itself.
 */
public final class NonUserBPHelper {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /** the settings of the microflows that run for others */
    private static final String SETTINGS = "conf/microflow/NonUserBP.properties";

    private NonUserBPHelper() {
    }

    /**
     * @return the microflow that runs for the microflow ID
     */
    public static String getValue(String microflowId) {
        return BankFusionPropertySupport.getProperty(SETTINGS, microflowId, microflowId);
    }
}
