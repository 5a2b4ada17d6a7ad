/*
 * Empty interface re-exposing the runtime TCP service MBean interface in this package.
 */
package com.fennomex.bankfusion.servercommon.services.messaging.tcp;

public interface TCPServiceMBean extends com.oblatro.bankfusion.subsystem.messaging.tcp.mbean.impl.TCPServiceMBean
{

}
