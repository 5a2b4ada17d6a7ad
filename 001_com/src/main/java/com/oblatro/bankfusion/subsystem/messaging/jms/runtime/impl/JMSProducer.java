/*
 * Extends Camel's JMS producer so that, after request/reply processing, the current JTA user
 * transaction is committed and a new one begun whenever the exchange's origin endpoint uses a
 * JtaTransactionManager. One-way processing is inherited unchanged. Any failure in the commit or
 * begin is rethrown as BankFusionException.
 */
package com.oblatro.bankfusion.subsystem.messaging.jms.runtime.impl;

import com.fennomex.bankfusion.core.BankFusionException;

import org.apache.camel.AsyncCallback;
import org.apache.camel.Exchange;
import org.apache.camel.component.jms.JmsEndpoint;
import org.apache.camel.component.jms.JmsProducer;
import org.springframework.transaction.jta.JtaTransactionManager;

public class JMSProducer extends JmsProducer {

    public JMSProducer(final JmsEndpoint endpoint) {
        super(endpoint);
    }

    @Override
    protected boolean processInOut(final Exchange exchange, final AsyncCallback callback) {
        // The superclass result is kept and returned only after the transaction step; if commit or
        // begin fails, an exception replaces it.
        final boolean result = super.processInOut(exchange, callback);
        try {
            // The transaction manager comes from the exchange's origin endpoint, cast to
            // JmsEndpoint, not from this producer's endpoint.
            if (((JmsEndpoint) exchange.getFromEndpoint()).getTransactionManager() instanceof JtaTransactionManager) {
                ((JtaTransactionManager) ((JmsEndpoint) exchange.getFromEndpoint())
                        .getTransactionManager()).getUserTransaction().commit();
                ((JtaTransactionManager) ((JmsEndpoint) exchange.getFromEndpoint())
                        .getTransactionManager()).getUserTransaction().begin();
            }
            return result;
        } catch (final Exception e) {
            throw new BankFusionException(e);
        }
    }
}
