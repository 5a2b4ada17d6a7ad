package com.fennomex.bankfusion.servercommon.services;

/**
 * The older name of {@link com.oblatro.bankfusion.common.runtime.service.ServiceManager}, and the server's
 * start: java com.fennomex.bankfusion.servercommon.services.ServiceManager
 */
public class ServiceManager extends com.oblatro.bankfusion.common.runtime.service.ServiceManager {

    protected ServiceManager() {
    }
}
