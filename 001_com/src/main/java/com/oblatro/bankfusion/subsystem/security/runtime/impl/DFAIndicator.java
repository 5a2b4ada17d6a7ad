/*
 * Reports whether DFA is switched on, using the cached RSA properties that DFAProperties builds.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import bf.com.oblatro.bankfusion.attributes.all.RSAProperties;

public class DFAIndicator {

    public static boolean isDFARequired() {

        RSAProperties properties = DFAProperties.getAllRSAProperties();
        return properties.getDFASupport();

    }

}
