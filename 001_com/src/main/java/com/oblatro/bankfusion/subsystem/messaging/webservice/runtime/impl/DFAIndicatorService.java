/*
 * Reports whether DFA support is enabled by reading the DFA support flag from the RSA properties
 * returned by DFAProperties.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import bf.com.oblatro.bankfusion.attributes.all.RSAProperties;

import com.oblatro.bankfusion.subsystem.messaging.webservice.IDFAIndicatorService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.DFAProperties;

/**
 * Provides the DFA support indicator taken from the RSA properties.
 * 
 */
public class DFAIndicatorService implements IDFAIndicatorService {    
    
    public DFAIndicatorService() {
        super();
    }
   
    /**
     * The flag is read fresh from DFAProperties on every call and is not cached here.
     */
    public Boolean getDFAIndicator() {
        RSAProperties properties = DFAProperties.getAllRSAProperties();
        
        return properties.getDFASupport();        
    }
   
}
