/*
 * Gets the encryption service for callers by looking up "EncryptionService" in the server's
 * service manager on every call; nothing is cached between calls.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.oblatro.bankfusion.subsystem.security.mbean.impl.EncryptionService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.EncryptionSupport;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EncryptionSupportImpl implements EncryptionSupport {

    public static final String CVS_REVISION = "$Revision: 1.1.2.2 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(EncryptionSupportImpl.class.getName());

    @Override
    public IEncryptionService getEncryptionService(){
        IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
        // The cast to the concrete EncryptionService class means any other object registered under
        // that name raises ClassCastException.
        return (EncryptionService) sm.getServiceForName("EncryptionService");
    }

}
