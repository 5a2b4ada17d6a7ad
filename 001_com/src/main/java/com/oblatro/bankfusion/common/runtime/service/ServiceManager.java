/*
 * main configures logging, gets the manager from the factory, hooks closedown into JVM shutdown,
 * starts the services and then blocks on a latch until closedown releases it. startServices first
 * creates every listed service, then registers and starts each one in list order, then runs the
 * start-up listeners; closedown stops them in reverse order and clears the map. The services map,
 * the started flag and the closed latch are the shared state. The mutating methods and the lookups
 * synchronize on the manager, while the flag is volatile so it can be read without the lock.
 */
package com.oblatro.bankfusion.common.runtime.service;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.services.IServerStartUPListener;
import com.fennomex.bankfusion.services.Service;
import com.oblatro.bankfusion.common.util.BankFusionClassLoader;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.common.util.BankFusionResourceSupport;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.modelmbean.InvalidTargetObjectTypeException;
import javax.management.modelmbean.RequiredModelMBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.jmx.export.assembler.InterfaceBasedMBeanInfoAssembler;

/**
 * The server's start: creates the services listed in conf/serverstartup.properties ("services", in start order,
 * each with its "&lt;name&gt;.class"), then starts them, registers each on the platform MBean server as
 * spring:service=&lt;name&gt;, tells the start-up listeners, and stops them in reverse order on closedown or when
 * the JVM shuts down.
 */
public class ServiceManager implements IServiceManager {

    private static final transient Log logger = LogFactory.getLog(ServiceManager.class.getName());

    /** the server's start-up settings */
    public static final String STARTUP_PROPERTIES = "conf/serverstartup.properties";

    /** the logging settings */
    public static final String LOG4J_CONFIG = "conf/log4j.xml";

    /** the running services by name, in start order */
    private final Map<String, Service> services = new LinkedHashMap<String, Service>();

    private volatile boolean systemStarted;

    /**
     * Released by closedown; startServices replaces it with a fresh latch, so a manager that
     * starts again can be awaited again.
     */
    private CountDownLatch closed = new CountDownLatch(1);

    protected ServiceManager() {
    }

    /**
     * Starts the server and runs until it is closed down.
     */
    public static void main(String[] args) throws InterruptedException {
        // Logging is configured first, so the services' start-up messages follow the settings in
        // conf/log4j.xml.
        DOMConfigurator.configure(BankFusionResourceSupport.getResourceLoader().getURLResource(LOG4J_CONFIG));
        final ServiceManager manager = (ServiceManager) ServiceManagerFactory.getInstance().getServiceManager();
        // The hook stops the services when the JVM terminates; after an explicit closedown the map
        // is already empty, so the hook only counts the latch down again, which has no effect.
        Runtime.getRuntime().addShutdownHook(new Thread(manager::closedown, "ServiceManager closedown"));
        manager.startServices();
        manager.awaitClosedown();
    }

    /**
     * @return the running service
     * @throws BankFusionException if no service has the name
     */
    public static Object getService(String serviceName) {
        return ServiceManagerFactory.getInstance().getServiceManager().getServiceForName(serviceName);
    }

    /**
     * Creates and starts the configured services; a service that fails to start is logged and the others go on.
     */
    public synchronized void startServices() {
        closed = new CountDownLatch(1);
        // The list is comma separated and may be absent, in which case the default "" yields no
        // services; e.g. "cache, , audit" gives cache then audit, and the blank entry is skipped.
        final String list = BankFusionPropertySupport.getProperty(STARTUP_PROPERTIES, "services", "");
        for (String name : list.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            try {
                // Each name's class comes from "<name>.class", or the name itself is used as a
                // class name when that key is missing. A repeated name replaces the earlier
                // instance but keeps its first place in the LinkedHashMap's order; a creation
                // failure is only logged and leaves that service out.
                services.put(name, (Service) BankFusionClassLoader
                        .getInstance(BankFusionPropertySupport.getProperty(STARTUP_PROPERTIES, name + ".class", name)));
            } catch (RuntimeException exception) {
                logger.error(name + " failed to start", exception);
            }
        }
        // all are created before the first starts: a service may ask one that starts later for its status
        for (Map.Entry<String, Service> entry : services.entrySet()) {
            try {
                // Registration comes before start and catches its own errors, so a service that
                // cannot be exposed over JMX still starts; a service whose start throws stays in
                // the map and is still stopped at closedown.
                registerMBean(entry.getKey(), entry.getValue());
                entry.getValue().start();
                logger.info(entry.getKey() + " " + entry.getValue().getStatus());
            } catch (RuntimeException exception) {
                logger.error(entry.getKey() + " failed to start", exception);
            }
        }
        // Listeners run only after every service has been through its start, in start order, and
        // one that fails does not stop the rest.
        for (Service service : services.values()) {
            if (service instanceof IServerStartUPListener) {
                try {
                    ((IServerStartUPListener) service).execute();
                } catch (RuntimeException exception) {
                    logger.error("Start-up of " + service.getClass().getName() + " failed", exception);
                }
            }
        }
        // Set even when some services failed, so it marks that start-up has run, not that every
        // service is up.
        systemStarted = true;
        logger.info("BankFusion server started: " + services.keySet());
    }

    /**
     * Waits until the server is closed down.
     */
    public void awaitClosedown() throws InterruptedException {
        closed.await();
    }

    @Override
    public synchronized void closedown() {
        // Copying the names before reversing leaves the map's start order intact; e.g. start order
        // a, b, c stops c, then b, then a.
        final List<String> names = new ArrayList<String>(services.keySet());
        Collections.reverse(names);
        for (String name : names) {
            try {
                services.get(name).stop();
            } catch (RuntimeException exception) {
                logger.error(name + " failed to stop", exception);
            }
            // Unregistered even when stop throws, so the name is free for the next start.
            unregisterMBean(name);
        }
        services.clear();
        systemStarted = false;
        closed.countDown();
    }

    @Override
    public synchronized Object getServiceForName(String serviceName) {
        final Service service = services.get(serviceName);
        // Only services in the map are found, so after closedown every lookup throws.
        if (service == null) {
            throw new BankFusionException(0, "Service " + serviceName + " is not running");
        }
        return service;
    }

    @Override
    public int getHostID() {
        // Read on each call: an absent key gives 0, and a value that is not a number makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(BankFusionPropertySupport.getProperty(STARTUP_PROPERTIES, "hostID", "0"));
    }

    @Override
    public synchronized Collection<String> getServices() {
        // A copy in start order, so callers can iterate it while services are added or removed.
        return new ArrayList<String>(services.keySet());
    }

    @Override
    public boolean isSystemStarted() {
        return systemStarted;
    }

    private static ObjectName objectName(String name) throws JMException {
        return new ObjectName("spring:service=" + name);
    }

    /**
     * Registers the service's *MBean interfaces, getters included as operations, as spring:service=&lt;name&gt;.
     */
    private static void registerMBean(String name, Service service) {
        final List<Class<?>> managed = new ArrayList<Class<?>>();
        // getInterfaces lists only the interfaces the service's own class declares, so an MBean
        // interface declared on a superclass is not found; e.g. a class implementing
        // CacheServiceMBean and Runnable exposes only CacheServiceMBean.
        for (Class<?> type : service.getClass().getInterfaces()) {
            if (type.getSimpleName().endsWith("MBean")) {
                managed.add(type);
            }
        }
        if (managed.isEmpty()) {
            logger.debug(name + " has no MBean interface");
            return;
        }
        try {
            // Any registration left under the same name from an earlier start is removed first, as
            // registering the name a second time would throw.
            unregisterMBean(name);
            final InterfaceBasedMBeanInfoAssembler assembler = new InterfaceBasedMBeanInfoAssembler();
            assembler.setManagedInterfaces(managed.toArray(new Class<?>[managed.size()]));
            final RequiredModelMBean mbean = new RequiredModelMBean(assembler.getMBeanInfo(service, name));
            // "ObjectReference" makes the model MBean call straight through to this service
            // instance.
            mbean.setManagedResource(service, "ObjectReference");
            ManagementFactory.getPlatformMBeanServer().registerMBean(mbean, objectName(name));
        } catch (JMException | InvalidTargetObjectTypeException | RuntimeException exception) {
            // A JMX failure is only a warning, and the caller goes on to start the service.
            logger.warn(name + " not registered over JMX: " + exception.getMessage());
        }
    }

    private static void unregisterMBean(String name) {
        final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        try {
            // Checking first lets closedown pass names that were never registered, such as
            // services with no MBean interface, without a warning.
            if (server.isRegistered(objectName(name))) {
                server.unregisterMBean(objectName(name));
            }
        } catch (JMException exception) {
            logger.warn(name + " not unregistered over JMX: " + exception.getMessage());
        }
    }
}
