/*
 * Connects to a UDDI registry over JAXR and publishes, removes and looks up service entries by
 * name. initRegistry must run first: every other call reaches the registry through registry(),
 * which throws a JAXRException without a connection; each public method catches that, logs it and
 * returns false or null.
 */
package com.oblatro.bankfusion.subsystem.webservice.registry.impl;

import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.webservice.registry.IWebServiceRegistry;
import com.oblatro.bankfusion.subsystem.webservice.registry.util.BFJAXRValueObject;

import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.JAXRException;
import javax.xml.registry.JAXRResponse;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Publishes the web services to a UDDI registry through JAXR (the provider ConnectionFactory.newInstance()
 * gives): a service by its name, with one binding whose access URI is the service's address. The registry's
 * inquiry and publish addresses and the publisher's credentials are WSRegistry.queryManagerURL,
 * WSRegistry.lifeCycleManagerURL, WSRegistry.userName and WSRegistry.password in conf/bankfusion.properties.
 */
public class JAXRegistryAdapter implements IWebServiceRegistry {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log LOG = LogFactory.getLog(JAXRegistryAdapter.class.getName());

    private static final String PROPERTIES = "conf/bankfusion.properties";

    /**
     * Null until initRegistry runs; each call to initRegistry replaces it.
     */
    private Connection connection;

    public void initRegistry() throws JAXRException {
        final Properties settings = new Properties();
        settings.setProperty("javax.xml.registry.queryManagerURL", BankFusionPropertySupport.getProperty(PROPERTIES,
                "WSRegistry.queryManagerURL", "http://127.0.0.1:8080/juddiv3/services/inquiry"));
        settings.setProperty("javax.xml.registry.lifeCycleManagerURL", BankFusionPropertySupport.getProperty(
                PROPERTIES, "WSRegistry.lifeCycleManagerURL", "http://127.0.0.1:8080/juddiv3/services/publish"));
        final ConnectionFactory factory = ConnectionFactory.newInstance();
        // The properties are set on the factory before the connection is created, as the
        // connection takes the inquiry and publish addresses from them.
        factory.setProperties(settings);
        connection = factory.createConnection();
        final String password = BankFusionPropertySupport.getProperty(PROPERTIES, "WSRegistry.password", "");
        // The credentials go in as a one-element set of PasswordAuthentication built from the
        // configured user name and password.
        connection.setCredentials(new HashSet(Collections.singleton(new PasswordAuthentication(
                BankFusionPropertySupport.getProperty(PROPERTIES, "WSRegistry.userName", ""),
                password.toCharArray()))));
    }

    public boolean publishService(List services) {
        // An empty list returns true before registry() is reached, so it succeeds even when no
        // connection exists.
        if (services.isEmpty()) {
            return true;
        }
        try {
            final BusinessLifeCycleManager lifeCycle = registry().getBusinessLifeCycleManager();
            final List<Service> published = new ArrayList<Service>();
            for (Iterator it = services.iterator(); it.hasNext();) {
                final BFJAXRValueObject service = (BFJAXRValueObject) it.next();
                // Each entry is named by the service name and described by the WSDL namespace,
                // port type name and WSDL location joined with single spaces.
                final Service entry = lifeCycle.createService(service.getServiceName());
                entry.setDescription(lifeCycle.createInternationalString(service.getWsdlNameSpace() + " "
                        + service.getPortTypeName() + " " + service.getWsdlLocation()));
                final ServiceBinding binding = lifeCycle.createServiceBinding();
                // Turned off before the access URI is set, so the provider does not validate the
                // end point address when it is assigned.
                binding.setValidateURI(false);
                binding.setAccessURI(service.getEndPoint());
                entry.addServiceBinding(binding);
                published.add(entry);
            }
            // All entries go in one save request, so any status other than success for the bulk
            // response makes the whole publish return false.
            return succeeded(lifeCycle.saveServices(published));
        } catch (JAXRException exception) {
            LOG.error("Web services not published: " + exception.getMessage());
            return false;
        }
    }

    public boolean unpublishService(BFJAXRValueObject service) {
        try {
            // Matching goes by name through find, so every service it returns is deleted, not just
            // one; none found returns false without a delete request.
            final Collection found = find(service);
            if (found.isEmpty()) {
                return false;
            }
            final List keys = new ArrayList();
            for (Iterator it = found.iterator(); it.hasNext();) {
                keys.add(((Service) it.next()).getKey());
            }
            return succeeded(registry().getBusinessLifeCycleManager().deleteServices(keys));
        } catch (JAXRException exception) {
            LOG.error("Web service " + service.getServiceName() + " not unpublished: " + exception.getMessage());
            return false;
        }
    }

    public Object findWSDLLocation(BFJAXRValueObject service) {
        try {
            for (Iterator it = find(service).iterator(); it.hasNext();) {
                // Returns the access URI of the first binding of the first found service that has
                // one; null when no found service has a binding.
                for (Iterator bindings = ((Service) it.next()).getServiceBindings().iterator(); bindings.hasNext();) {
                    return ((ServiceBinding) bindings.next()).getAccessURI();
                }
            }
            return null;
        } catch (JAXRException exception) {
            LOG.error("Web service " + service.getServiceName() + " not looked up: " + exception.getMessage());
            return null;
        }
    }

    private Collection find(BFJAXRValueObject service) throws JAXRException {
        final BusinessQueryManager query = registry().getBusinessQueryManager();
        // The service name is the only name pattern, with no find qualifiers, so the provider's
        // default name matching applies.
        return query.findServices(null, null, Collections.singleton(service.getServiceName()), null, null)
                .getCollection();
    }

    private RegistryService registry() throws JAXRException {
        if (connection == null) {
            throw new JAXRException("The web service registry is not connected");
        }
        return connection.getRegistryService();
    }

    private static boolean succeeded(BulkResponse response) throws JAXRException {
        // Refused exceptions are logged only when the status is not success and the response lists
        // them; the return value depends on the status alone.
        if (response.getStatus() != JAXRResponse.STATUS_SUCCESS && response.getExceptions() != null) {
            LOG.error("Registry refused: " + response.getExceptions());
        }
        return response.getStatus() == JAXRResponse.STATUS_SUCCESS;
    }
}
