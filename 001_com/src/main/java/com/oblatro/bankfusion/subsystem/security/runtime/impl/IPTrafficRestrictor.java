package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lets in logins only from the client addresses of AllowedClientIPs in conf/bankfusion.properties: a comma
 * separated list of addresses, each one exact or a prefix ending in "*" ("10.1.*"). Every address is let in when
 * the list is empty or not set.
 */
public class IPTrafficRestrictor {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(IPTrafficRestrictor.class.getName());

    private IPTrafficRestrictor() {
    }

    /**
     * @throws com.fennomex.bankfusion.core.BankFusionException (event 11400251) if the address is not let in
     */
    public static void checkIPTraffic(String clientIP) {
        final String allowed = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "AllowedClientIPs",
                "").trim();
        if (allowed.isEmpty()) {
            return;
        }
        final String address = clientIP.trim();
        for (String entry : allowed.split(",")) {
            final String pattern = entry.trim();
            if (pattern.endsWith("*") ? address.startsWith(pattern.substring(0, pattern.length() - 1))
                    : address.equals(pattern)) {
                return;
            }
        }
        TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400251, new Object[] { address }, logger);
    }
}
