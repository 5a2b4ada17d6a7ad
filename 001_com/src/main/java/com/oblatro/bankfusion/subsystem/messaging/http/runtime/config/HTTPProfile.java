/*
 * Holds the host, port and path of an HTTP transport endpoint and turns them into the servlet URL,
 * a formatted display name and the transport type "http". It reports no transformer profile.
 */
package com.oblatro.bankfusion.subsystem.messaging.http.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

public class HTTPProfile extends AbstractTransportProfile {
  
  public static final String cvsRevision = "$Revision: 1.8 $";
  
  private String host;
  private Integer port;
  private String path;
  static {
    Tracer.register(cvsRevision);
  }
  public String getHost() {
    return host;
  }
  public String getPath() {
    return path;
  }
  public Integer getPort() {
    return port;
  }
  public void setHost(String host) {
    this.host = host;
  }
  public void setPath(String path) {
    this.path = path;
  }
  public void setPort(Integer port) {
    this.port = port;
  }
  
  public String getServletAddress() {
	  return "http://" + host + ":" + port + path;
	}
  
  public String toString() {
	  return "http://" + host + ":" + port + path;
	}
  
  public String getName() {
	  return BankFusionMessages.getFormattedMessage(10600040, new Object[] { host, port, path });
  }
  
  public String getTransformerProfile() {
    return null;
  }
  
  public String getTransportTypeIdentifier() {
    return "http";
  }
}
