/*
 * Plain stand-in for Apache WSIF's WSIFDynamicProvider_ApacheSOAP (see README, "Stand-ins"): only the members
 * WSDLProfile calls.
 */
package org.apache.wsif.providers.soap.apachesoap;

/**
 * The provider WSDLProfile names for SOAP ports off the server. The stand-in's operations call every SOAP port
 * through the Axis2 client, so the provider only marks the choice.
 */
public class WSIFDynamicProvider_ApacheSOAP {
}
