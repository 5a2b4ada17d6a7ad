/*
 * Empty subclass that makes the runtime encryption service base available under the client
 * package.
 */
package com.oblatro.bankfusion.encryption.client.service;

public abstract class AbstractBankFusionEncryptionService extends
		com.oblatro.bankfusion.subsystem.security.runtime.impl.AbstractBankFusionEncryptionService {

}
