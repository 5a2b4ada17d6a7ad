package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.oblatro.bankfusion.subsystem.security.IEncryptionService;

/**
 * Gives the running encryption service.
 */
public interface EncryptionSupport {

    IEncryptionService getEncryptionService();
}
