/*
 * Lazily builds one Spring application context from the classpath resource
 * encryptionServiceContext.xml and returns its bankFusionEncryptionService bean. The context is
 * created on the first call and kept in a static field, so later calls and all callers share the
 * same context and bean lookups.
 */
package com.oblatro.bankfusion.subsystem.security;

import com.oblatro.bankfusion.encryption.client.service.AbstractBankFusionEncryptionService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.BankFusionEncryptionService;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BankFusionEncryptionServiceManager {
	public static final String CVS_REVISION = "$Revision: 1.5 $";

	static {
		Tracer.register(CVS_REVISION);
	}

	private final static transient Log logger = LogFactory
			.getLog(BankFusionEncryptionServiceManager.class.getName());

	private static ApplicationContext encryptionContext = null;

	public synchronized static AbstractBankFusionEncryptionService getEncryptionService() {
		logger.debug("bankFusionEncryptionService instance requested");

		// Because the method is static synchronized, concurrent first calls cannot build two
		// contexts.
		if (encryptionContext == null) {
			logger.debug("Initialising application context");
			encryptionContext = new ClassPathXmlApplicationContext("/encryptionServiceContext.xml");
		}
		
		// The bean must be a BankFusionEncryptionService, or the cast throws ClassCastException.
		return (BankFusionEncryptionService)encryptionContext.getBean("bankFusionEncryptionService");
	}

}
