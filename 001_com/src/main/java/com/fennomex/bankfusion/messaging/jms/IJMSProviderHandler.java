package com.fennomex.bankfusion.messaging.jms;

/**
 * The <code>IJMSProviderHandler</code> defines the interface implemented by classes
 * that need to handle specific exceptions created by various JMS providers.<p>
 */
public interface IJMSProviderHandler {
        
    /**
     * <p>Given a particular destination this method  will attempt to clean up
     * and recreate the destination on the JMS Broker<p>
     * @param pDestination to be processed
     */
    public void modifyDestination(Object pDestination);

}
