package com.fennomex.bankfusion.servercommon.services;

import java.util.Collection;

/**
 * The services of the server and their lifecycle.
 */
public interface IServiceManager extends com.oblatro.bankfusion.common.service.IServiceManager {

    /**
     * Stops the services, in the reverse order of their start.
     */
    void closedown();

    /**
     * @return this server's number in a cluster
     */
    int getHostID();

    /**
     * @return the names of the services, in their start order
     */
    Collection<String> getServices();

    /**
     * @return whether every service has started
     */
    boolean isSystemStarted();
}
