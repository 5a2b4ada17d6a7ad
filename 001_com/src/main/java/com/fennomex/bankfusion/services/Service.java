package com.fennomex.bankfusion.services;

/**
 * A service of the BankFusion server: started and stopped by the ServiceManager, managed over JMX.
 */
public interface Service {

    void start();

    void stop();

    void pause();

    void resume();

    void reStart();

    /**
     * @return the name of its {@link ServiceStatus}
     */
    String getStatus();
}
