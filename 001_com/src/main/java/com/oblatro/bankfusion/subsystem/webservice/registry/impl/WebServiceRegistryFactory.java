package com.oblatro.bankfusion.subsystem.webservice.registry.impl;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.webservice.registry.IWebServiceRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the registry adapter of a class, one instance per class for the server, so that the one
 * WSRegistryService connected is the one the web services publish through.
 */
public class WebServiceRegistryFactory {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final Map<String, IWebServiceRegistry> REGISTRIES = new HashMap<String, IWebServiceRegistry>();

    /**
     * @param className the class of the adapter, an IWebServiceRegistry with a public no-argument constructor
     */
    public IWebServiceRegistry getWebServiceRegistery(String className) {
        synchronized (REGISTRIES) {
            IWebServiceRegistry registry = REGISTRIES.get(className);
            if (registry == null) {
                try {
                    registry = (IWebServiceRegistry) Class.forName(className).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException exception) {
                    throw new BankFusionException(11600010, "No web service registry " + className, exception);
                }
                REGISTRIES.put(className, registry);
            }
            return registry;
        }
    }
}
