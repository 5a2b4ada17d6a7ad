/*
 * Endpoint profile that treats the inherited endpoint as a Camel HTTP endpoint and exposes its
 * URI, port and host. It names no transformer profile or transport type.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractEndPointProfile;

import org.apache.camel.component.http.HttpEndpoint;

public class WebServiceProfile extends AbstractEndPointProfile {

    public String getTransformerProfile() {
        return null;
    }
    
    public String getTransportTypeIdentifier() {
        return null;
    }
    
    public HttpEndpoint getWSEndPoint() {
        // Throws ClassCastException if the configured endpoint is not an HttpEndpoint.
        return (HttpEndpoint)getEndPoint();
    }
    
    public String getWSEndPointURI() {
        return getWSEndPoint().getEndpointUri().toString();
    }
    
    public int getWSPort() {
        return getWSEndPoint().getPort();
    }
    
    public String getWSHost() {
        return getWSEndPoint().getHttpUri().getHost();
    }
    
}
