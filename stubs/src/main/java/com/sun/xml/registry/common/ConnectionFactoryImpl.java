/*
 * Plain stand-in for the JAXR provider the JAXR API loads by default (see README, "Stand-ins"), with a UDDI
 * registry kept in memory: only the members JAXRegistryAdapter calls.
 */
package com.sun.xml.registry.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.FederatedConnection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.JAXRResponse;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

/**
 * Connections to one registry of this JVM: services saved (a key each), found by name (a JAXR name pattern, %
 * matching any text) and deleted by key. Registry objects are beans: setX/getX/addX keep their values.
 */
public class ConnectionFactoryImpl extends ConnectionFactory {

    /** the saved services by key */
    private static final Map<String, Service> SERVICES = new LinkedHashMap<String, Service>();

    private Properties properties = new Properties();

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public Properties getProperties() {
        return properties;
    }

    public Connection createConnection() {
        return (Connection) object(Connection.class);
    }

    public FederatedConnection createFederatedConnection(Collection connections) throws JAXRException {
        throw new JAXRException("Federated connections are not supported by the stand-in");
    }

    private static Object object(Class<?> type) {
        return Proxy.newProxyInstance(ConnectionFactoryImpl.class.getClassLoader(), new Class<?>[] { type },
                new Bean());
    }

    private static BulkResponse response(Collection<?> found) {
        final BulkResponse response = (BulkResponse) object(BulkResponse.class);
        ((Bean) Proxy.getInvocationHandler(response)).values.put("Collection", new ArrayList<Object>(found));
        ((Bean) Proxy.getInvocationHandler(response)).values.put("Status", Integer.valueOf(JAXRResponse.STATUS_SUCCESS));
        return response;
    }

    private static String name(Service service) throws JAXRException {
        return service.getName() == null ? null : service.getName().getValue();
    }

    /**
     * A registry object, or the connection, registry service and managers, which answer the calls below.
     */
    private static final class Bean implements InvocationHandler {

        private final Map<String, Object> values = new HashMap<String, Object>();

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            final String name = method.getName();
            if ("getRegistryService".equals(name)) {
                return object(RegistryService.class);
            } else if ("getBusinessLifeCycleManager".equals(name)) {
                return object(BusinessLifeCycleManager.class);
            } else if ("getBusinessQueryManager".equals(name)) {
                return object(BusinessQueryManager.class);
            } else if ("createService".equals(name)) {
                final Service service = (Service) object(Service.class);
                service.setName(args[0] instanceof String ? string((String) args[0]) : (InternationalString) args[0]);
                return service;
            } else if ("createServiceBinding".equals(name)) {
                return object(ServiceBinding.class);
            } else if ("createInternationalString".equals(name)) {
                return string((String) args[0]);
            } else if ("createKey".equals(name)) {
                return key((String) args[0]);
            } else if ("saveServices".equals(name)) {
                return save((Collection) args[0]);
            } else if ("deleteServices".equals(name)) {
                return delete((Collection) args[0]);
            } else if ("findServices".equals(name)) {
                // Only the third argument, the name patterns, is used; the organization key, find
                // qualifiers, classifications and specifications that JAXR's findServices also
                // takes are ignored in this stub.
                return find((Collection) args[2]);
            } else if ("equals".equals(name)) {
                return Boolean.valueOf(proxy == args[0]);
            } else if ("hashCode".equals(name)) {
                return Integer.valueOf(System.identityHashCode(proxy));
            } else if ("toString".equals(name)) {
                return values.toString();
            } else if (name.startsWith("set") && args != null && args.length == 1) {
                values.put(name.substring(3), args[0]);
            } else if (name.startsWith("add") && args != null && args.length == 1) {
                List<Object> list = (List<Object>) values.get(name.substring(3) + "s");
                if (list == null) {
                    list = new ArrayList<Object>();
                    values.put(name.substring(3) + "s", list);
                }
                list.add(args[0]);
            } else if (name.startsWith("get") || name.startsWith("is")) {
                final Object value = values.get(name.substring(name.startsWith("is") ? 2 : 3));
                if (value == null && Collection.class.isAssignableFrom(method.getReturnType())) {
                    return new ArrayList<Object>();
                }
                if (value == null && method.getReturnType() == boolean.class) {
                    return Boolean.FALSE;
                }
                if (value == null && method.getReturnType() == int.class) {
                    return Integer.valueOf(0);
                }
                return value;
            }
            // Calls not matched above, such as a connection's close, do nothing in this stub and
            // return null, so isClosed still gives false afterwards; in JAXR, close closes the
            // connection.
            return null;
        }

        private static InternationalString string(String value) throws JAXRException {
            final InternationalString string = (InternationalString) object(InternationalString.class);
            string.setValue(value);
            return string;
        }

        private static Key key(String id) throws JAXRException {
            final Key key = (Key) object(Key.class);
            key.setId(id);
            return key;
        }

        private static BulkResponse save(Collection services) throws JAXRException {
            final List<Key> keys = new ArrayList<Key>();
            synchronized (SERVICES) {
                for (Iterator it = services.iterator(); it.hasNext();) {
                    final Service service = (Service) it.next();
                    if (service.getKey() == null) {
                        service.setKey(key(UUID.randomUUID().toString()));
                    }
                    SERVICES.put(service.getKey().getId(), service);
                    keys.add(service.getKey());
                }
            }
            return response(keys);
        }

        private static BulkResponse delete(Collection keys) throws JAXRException {
            final List<Key> deleted = new ArrayList<Key>();
            synchronized (SERVICES) {
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    final Key key = (Key) it.next();
                    if (SERVICES.remove(key.getId()) != null) {
                        deleted.add(key);
                    }
                }
            }
            return response(deleted);
        }

        private static BulkResponse find(Collection namePatterns) throws JAXRException {
            final List<Service> found = new ArrayList<Service>();
            synchronized (SERVICES) {
                for (Service service : SERVICES.values()) {
                    for (Iterator it = namePatterns.iterator(); it.hasNext();) {
                        final String pattern = it.next().toString();
                        final String name = name(service);
                        // JAXR name patterns use SQL-92 LIKE syntax, where _ matches any one
                        // character, but this stub only turns % into a wildcard and escapes only
                        // dots, so _ and other regex characters are read as regex.
                        if (name != null && name.matches(pattern.replace(".", "\\.").replace("%", ".*"))) {
                            found.add(service);
                            break;
                        }
                    }
                }
            }
            return response(found);
        }
    }
}
