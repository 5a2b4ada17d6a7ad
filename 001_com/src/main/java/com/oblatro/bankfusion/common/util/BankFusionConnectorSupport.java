/*
 * Reports this host's IP address from the JVM's local-host lookup, and turns a host name that
 * cannot be resolved into a BankFusionException.
 */
package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.core.BankFusionException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This server's network identity.
 */
public class BankFusionConnectorSupport {

    protected BankFusionConnectorSupport() {
    }

    /**
     * @return the IP address of this host
     */
    public static String getIPAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException exception) {
            // The UnknownHostException is kept as the cause, so the resolver's message stays in
            // the stack trace.
            throw new BankFusionException(0, "Unknown local host", exception);
        }
    }
}
