/*
 * Supplies the IWebServiceService. An instance set through the static setter takes precedence;
 * otherwise the service named "WebServiceService" is fetched from the service manager on every
 * call.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

public class IWebServiceServiceFactory {

    /**
     * A null value means no override. Setting it back to null restores the service-manager lookup.
     */
    private static IWebServiceService iWebServiceService = null;

    public static void setIWebServiceService(IWebServiceService iWebServiceService) {
        IWebServiceServiceFactory.iWebServiceService = iWebServiceService;
    }
    
    public static IWebServiceService getIWebServiceService() {
        if (hasIWebServiceServiceMember()) {
            return iWebServiceService;
        }
        IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
        return (IWebServiceService)sm.getServiceForName("WebServiceService");
    }
    
    public static boolean hasIWebServiceServiceMember() {
        return iWebServiceService != null;
    }
}
