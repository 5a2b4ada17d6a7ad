package com.fennomex.bankfusion.services;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The lifecycle of a service: subclasses do their work around these calls and may set a finer status.
 */
public abstract class AbstractService implements Service {

    private static final transient Log logger = LogFactory.getLog(AbstractService.class.getName());

    protected ServiceStatus status = ServiceStatus.STOPPED;

    /**
     * @return the name the service is registered under
     */
    protected abstract String getServiceName();

    @Override
    public void start() {
        logger.info("Starting " + getServiceName());
        status = ServiceStatus.RUNNING;
    }

    @Override
    public void stop() {
        logger.info("Stopping " + getServiceName());
        status = ServiceStatus.STOPPED;
    }

    @Override
    public void pause() {
        status = ServiceStatus.PAUSED;
    }

    @Override
    public void resume() {
        status = ServiceStatus.RUNNING;
    }

    @Override
    public void reStart() {
        stop();
        start();
    }

    @Override
    public String getStatus() {
        return status.toString();
    }
}
