/*
 * Empty subclass exposing the runtime TCP service class under this package.
 */
package com.fennomex.bankfusion.servercommon.services.messaging.tcp;

public class TCPService extends com.oblatro.bankfusion.subsystem.messaging.tcp.mbean.impl.TCPService
{

}
