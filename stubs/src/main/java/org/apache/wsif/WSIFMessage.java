/* Plain stand-in for Apache WSIF's WSIFMessage (see README, "Stand-ins"): only the members WSDLProfile calls. */
package org.apache.wsif;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of a web service message by part name (the unwrapped element names of a wrapped document/literal
 * message).
 */
public class WSIFMessage {

    private final Map<String, Object> parts = new LinkedHashMap<String, Object>();

    public void setObjectPart(String name, Object value) throws WSIFException {
        parts.put(name, value);
    }

    public Object getObjectPart(String name) throws WSIFException {
        return parts.get(name);
    }

    public Iterator<String> getPartNames() {
        return parts.keySet().iterator();
    }
}
