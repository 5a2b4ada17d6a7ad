/* Plain stand-in for Apache WSIF's WSIFPluggableProviders (see README, "Stand-ins"): only the members WSDLProfile calls. */
package org.apache.wsif.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.wsif.providers.soap.apachesoap.WSIFDynamicProvider_ApacheSOAP;

/**
 * The provider chosen for each WSDL binding namespace.
 */
public class WSIFPluggableProviders {

    private static final Map<String, WSIFDynamicProvider_ApacheSOAP> PROVIDERS =
            new HashMap<String, WSIFDynamicProvider_ApacheSOAP>();

    public static synchronized void overrideDefaultProvider(String namespaceURI,
            WSIFDynamicProvider_ApacheSOAP provider) {
        PROVIDERS.put(namespaceURI, provider);
    }
}
