/*
 * Builds a map from Camel endpoint bean IDs to transport profile objects, using a camel context
 * XML held as a repository resource. getCamelProfile reads the resource bytes inside a
 * transaction, writes them under the config location, loads a Spring context from that file and
 * hands off to getEndPointMap. getEndPointMap stops any Camel context cached by an earlier load,
 * takes the "camel" bean, caches it, and builds a JMS, TCP, file or web service profile for each
 * Endpoint bean, filling it from the optional "transportProfiles" bean. The result is kept in a
 * static map, so later calls return it without reloading, and the written file is deleted
 * afterwards. The instance fields applnContext, camelContext and endPointProfile carry state
 * between these steps, so the helpers depend on the order getEndPointMap calls them in.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.common.IReorganisable;
import com.oblatro.bankfusion.common.util.BankFusionIOSupport;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.messaging.file.runtime.config.FileProfile;
import com.oblatro.bankfusion.subsystem.messaging.jms.mbean.impl.JMSService;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractEndPointProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.TransportImplementorProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.TransportProfile;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.config.WebServiceProfile;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.config.JMSProfile;
import com.fennomex.bankfusion.messaging.config.TCPProfile;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ReflectionException;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContextHolder;
import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.component.file.FileEndpoint;
import org.apache.camel.component.http.HttpEndpoint;
import org.apache.camel.component.jms.JmsEndpoint;
import org.apache.camel.component.mina2.Mina2Endpoint;
import org.apache.camel.component.netty.NettyEndpoint;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Implements IReorganisable with an empty reorganise, so reorganising leaves the loaded profiles
 * as they are.
 */
public class CamelProfiles implements IReorganisable {

    private static final Log LOG = LogFactory.getLog(CamelProfiles.class.getName());
    private static final String BEAN_CAMEL_CONTEXT = "camel";
    private static final String BEAN_TRANSPORT_PROFILE = "transportProfiles";
    /**
     * Spring context set by loadAndRetrieveCamelProfile; while it is null,
     * loadAndRetrieveCamelContext returns null and getEndPointMap returns an empty map.
     */
    private ApplicationContext applnContext = null;
    private CamelContext camelContext = null;
    /**
     * Set by getEndPointMap to a vector whose single element is the whole String[] of endpoint
     * bean IDs, not one element per ID; null until then.
     */
    private Vector endPointIDList = null;
    public MBeanServer mBeanServer;
    /**
     * Profile being built in the current iteration of getEndPointMap's loop. The private
     * setEndPointProfile overloads, setFileProfiles, setInputProfile and setOutputProfile all
     * write into it and cast it, so each may run only after it holds the type chosen for the
     * current endpoint.
     */
    private AbstractEndPointProfile endPointProfile = null;
    public static final String CAMEL_CTX_RESOURCE_ID = "camel-context";
    public static final String CAMEL_PROFILE_KEY = "camelProfileKey";
    public static final String CAMEL_PROFILE_TYPE = "camelProfileType";
    /**
     * Read once when the class loads, defaulting to "false"; Boolean.valueOf makes the flag true
     * only for "true" in any letter case, and only then is the DOM pass in getCamelProfile run.
     */
    private static final String JBOSSRESOLVERLOAD = BankFusionPropertySupport.getProperty(
            "conf/bankfusion.properties", "jbossresolverLoad", "false");
    private final boolean isJbossResolver = Boolean.valueOf(JBOSSRESOLVERLOAD);
    
    /**
     * Shared by all instances: once filled, every getCamelProfile() call returns it without
     * touching the repository or the file system. setCamelProfileMap can replace it, and setting
     * null makes the next call load again.
     */
    private static Map camelProfileMap = null;

    public static void setCamelProfileMap(Map camelProfileMap) {
		CamelProfiles.camelProfileMap = camelProfileMap;
	}

	public CamelProfiles() {
    }

    /**
     * Builds a Spring context from the file configLocation + mappingXml, using a "file:/" prefix
     * when configLocation does not start with a slash or backslash (e.g. "C:/bf/" becomes
     * "file:/C:/bf/...") and "file:" when it does. The caller's Acegi authentication is saved,
     * cleared while the beans load, and restored in finally even when loading throws. A
     * BeanDefinitionStoreException is only logged, and the field keeps its earlier value, which is
     * then returned.
     */
    public ApplicationContext loadAndRetrieveCamelProfile(String configLocation, String mappingXml) {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        try {
            SecurityContextHolder.clearContext();
            if (!configLocation.substring(0, 1).equals("/")
                    && !configLocation.substring(0, 1).equals("\\")) {
                applnContext = new ClassPathXmlApplicationContext("file:/" + configLocation + mappingXml);
            } else {
                applnContext = new ClassPathXmlApplicationContext("file:" + configLocation + mappingXml);
            }
            LOG.info("Loaded file : " + mappingXml);
        } catch (BeanDefinitionStoreException e) {
            LOG.error(e.getLocalizedMessage());
        } finally {
            SecurityContextHolder.getContext().setAuthentication(auth);
        }
        return applnContext;
    }

    /**
     * Returns the bean named "camel" from the loaded Spring context and keeps it in camelContext;
     * returns null when no context is loaded.
     */
    public CamelContext loadAndRetrieveCamelContext() {

        if (applnContext == null) {
            return null;
        }

        camelContext = (CamelContext) applnContext.getBean(BEAN_CAMEL_CONTEXT);
        return camelContext;
    }

    public void reorganise() {
    }

    /**
     * Stores ctx whatever was set before; the debug message is logged on every call.
     */
    public void setCamelContext(CamelContext ctx) {

        LOG.debug("Camel Context is already set");
        camelContext = ctx;
    }

    public CamelContext getCamelContext() {
        return camelContext;
    }
    
    /**
     * Stops the Camel context left in the non-replicating cache by an earlier load, if one is
     * there and not already stopped, then removes the cache entry. A failure to stop is only
     * logged, so the entry is removed either way and loading goes on.
     */
    private void stopRunningCamelContext() {
    	IServiceManager srvMgr = ServiceManagerFactory.getInstance().getServiceManager();
        final ICacheService cache = (ICacheService) srvMgr.getServiceForName("CacheService");
        
    	 CamelContext ctx = (CamelContext)cache.getCacheObject("bfNonReplicationCache", "camelCtxKey", "camelCtxValue");
    	 
    	 try {
    		 if(ctx != null && (ctx.getStatus().isStopped() == false)){
    			 ctx.stop();	 
    		 }
    	 }catch(Exception e){
    		 LOG.error(e.getMessage()); 
    	 }
    	 
    	 cache.removeCacheObject("bfNonReplicationCache", "camelCtxKey", "camelCtxValue");
    }
 
    /**
     * Returns an empty map when the Spring file could not be loaded. Each Endpoint bean ID is
     * looked up in the Camel context, and the endpoint's class picks the profile type: JmsEndpoint
     * gives JMSProfile, Mina2Endpoint and NettyEndpoint give TCPProfile, FileEndpoint gives
     * FileProfile and HttpEndpoint gives WebServiceProfile. Endpoints of any other class are
     * logged and left out of the map. After the loop every profile gets its transport implementor.
     */
    public Map getEndPointMap( String configLocation, String filePathName )
            throws IntrospectionException, InstanceNotFoundException, MalformedObjectNameException,
            ReflectionException, NullPointerException, MBeanRegistrationException {
    	
    	// Runs before loading so that the earlier context is stopped before its replacement is
    	// created and cached under the same key.
    	stopRunningCamelContext();

        applnContext = loadAndRetrieveCamelProfile(configLocation, filePathName);
        camelContext = loadAndRetrieveCamelContext();

        if (camelContext == null) {
            return new HashMap();
        }
        setCamelContext(camelContext);
        //set camelcontext into cache to be used in processor(if required)
        setCamelContextInCache(camelContext);

        String[] endPointsIDs = applnContext.getBeanNamesForType(Endpoint.class);
        Map endPointProfileMap = new HashMap();
        if (endPointsIDs != null) {
            // Null when the file has no "transportProfiles" bean; the JMS, TCP and file branches
            // then leave their profiles with only the common endpoint fields.
            Map transportProfileMap = loadTransportBean();
            endPointIDList = new Vector();
            endPointIDList.add(endPointsIDs);
            for (int i = 0; i < endPointsIDs.length; i++) {
                String endPointID = endPointsIDs[i];
                Endpoint endPoint = camelContext.getEndpoint(endPointID);
                if (endPoint instanceof JmsEndpoint) {
                    endPointProfile = new JMSProfile();
                    setEndPointProfile(endPoint, endPointID);
                    // True only when the JMSService status equals "Running", ignoring case.
                    boolean isJMSServiceRunning = Boolean.valueOf(((JMSService) ServiceManagerFactory.getInstance()
                            .getServiceManager().getServiceForName("JMSService")).getStatus().equalsIgnoreCase(
                            "Running"));

                    ((JMSProfile) endPointProfile).populateData();
                    ((JMSProfile) endPointProfile).setServiceStarted(isJMSServiceRunning);

                    if (transportProfileMap != null) {
                        if (transportProfileMap.get("jms") != null) {

                            // The "jms" entry is a container whose getJmsProfileMap is keyed by
                            // endpoint ID; the same variable then holds this endpoint's entry,
                            // from which only the two JNDI names are copied.
                            com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config.JMSProfile jmsProfiles = (com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config.JMSProfile) transportProfileMap
                                    .get("jms");
                            jmsProfiles = (com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config.JMSProfile) jmsProfiles
                                    .getJmsProfileMap().get(endPointID);
                            if (null != jmsProfiles) {
                                setEndPointProfile(jmsProfiles);
                            }
                        }
                    }
                } else if (endPoint instanceof Mina2Endpoint) {
                    endPointProfile = new TCPProfile();
                    // Same two-level lookup as for JMS: the "tcp" container, then its entry for
                    // this endpoint ID. A missing level at either step leaves the TCP settings
                    // unset.
                    com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.config.TCPProfile tcpProfiles = transportProfileMap == null ? null : (com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.config.TCPProfile) transportProfileMap
                            .get("tcp");
                    tcpProfiles = tcpProfiles == null ? null : (com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.config.TCPProfile) tcpProfiles
                            .getTcpProfileMap().get(endPointID);
                    if (null != tcpProfiles) {
                        setEndPointProfile(tcpProfiles);
                    }

                } else if (endPoint instanceof NettyEndpoint) {
                    // Netty endpoints get a TCPProfile with only the common endpoint fields; no
                    // "tcp" settings are copied for them.
                    endPointProfile = new TCPProfile();
                    setEndPointProfile(endPoint, endPointID);
                } else if (endPoint instanceof FileEndpoint) {
                    endPointProfile = new FileProfile();
                    FileProfile fileProfiles = transportProfileMap == null ? null : (FileProfile) transportProfileMap
                            .get("file");
                    // Copies settings from the "file" container's entry for this endpoint, if one
                    // exists.
                    setFileProfiles(endPointID, fileProfiles);
                } else if (endPoint instanceof HttpEndpoint) {
                    // HTTP endpoints get a WebServiceProfile with only the common fields set
                    // below.
                    endPointProfile = new WebServiceProfile();
                } else {
                    LOG.error("Unknown endpoint in camel-context file");
                    // continue skips the common setup and the put, so an endpoint of an unknown
                    // type never appears in the result.
                    continue;
                }

                // Runs for every recognised type, after any type-specific copying. Both the name
                // and the endpoint ID are the bean ID, and the URI is the endpoint's toString.
                setEndPointProfile(endPoint, endPointID);
                // A new profile object is assigned in each iteration before the put, so no two map
                // values are the same object.
                endPointProfileMap.put(endPointID, endPointProfile);
            }
        }
        // Runs even when the map is empty; setTransportImplementors does nothing for an empty map.
        setTransportImplementors(endPointProfileMap);
        CamelConfig cfg = new CamelConfig();
        cfg.unRegisterBean(camelContext);

        return endPointProfileMap;
    }

    /**
     * Looks up this endpoint's entry in the container's getFileProfileMap and copies the
     * transformer, input and output settings that are present into endPointProfile, then applies
     * the FitFileLocation rewrite. Nothing is copied when the container or the entry is null.
     */
    private void setFileProfiles(String endPointID, FileProfile fileProfiles) {
        if (null != fileProfiles) {
            fileProfiles = (FileProfile) fileProfiles.getFileProfileMap().get(endPointID);
            if (null != fileProfiles) {
                if (fileProfiles.getTransformerProfile() != null) {
                    ((FileProfile) endPointProfile).setTransformerProfile(fileProfiles.getTransformerProfile());
                }
                setInputProfile(fileProfiles);
                setOutputProfile(fileProfiles);
                // The property defaults to an empty string, and updateFileForFitTest rewrites
                // nothing when it is empty.
                String testRunningLocation = System.getProperty("FitFileLocation", "");
                updateFileForFitTest(fileProfiles, testRunningLocation);
            }
        }
    }

    private void updateFileForFitTest(FileProfile fileProfiles, String testRunningLocation) {
        if (!testRunningLocation.equals("")) {
            updateFileName(fileProfiles, testRunningLocation);
        }
    }

    /**
     * Replaces every "RootPath" in the input and output names with the given location, e.g.
     * "RootPath/in" with "/tmp/fit" becomes "/tmp/fit/in". A null part or null name is left alone.
     */
    private void updateFileName(FileProfile fileProfile, String testRunningLocation) {
        if (fileProfile.getFileProfileInput() != null) {
            String name = fileProfile.getFileProfileInput().getName();
            if (name != null) {
                fileProfile.getFileProfileInput()
                        .setName(name.replace("RootPath", testRunningLocation));
            }
        }
        if (fileProfile.getFileProfileOutput() != null) {
            String name = fileProfile.getFileProfileOutput().getName();
            if (name != null) {
                fileProfile
                        .getFileProfileOutput()
                        .setName(name.replace("RootPath", testRunningLocation));
            }
        }
    }

    /**
     * Attaches to each profile the implementor that MessagingConfig registers under the profile's
     * transport type identifier. A null or empty map is skipped.
     */
    private void setTransportImplementors(Map endPointProfileMap) {
        ITransportProfile profile = null;
        TransportImplementorProfile implementorProfile = null;
        Iterator itr = null;
        if (endPointProfileMap != null && !endPointProfileMap.isEmpty()) {
            itr = endPointProfileMap.values().iterator();
            while (itr.hasNext()) {
                profile = (ITransportProfile) itr.next();
                implementorProfile = (TransportImplementorProfile) MessagingConfig.getTransportImplementorsMap()
                        .getTransportProfilesMap().get(profile.getTransportTypeIdentifier());
                profile.setImplementorProfile(implementorProfile);
            }
        }
    }

    /**
     * endPointProfile must already be a FileProfile, as set by the file branch of getEndPointMap;
     * input settings are copied only when present.
     */
    private void setInputProfile(FileProfile fileProfile) {
        if (fileProfile.getFileProfileInput() != null) {
            ((FileProfile) endPointProfile).setFileProfileInput(fileProfile.getFileProfileInput());
            LOG.debug(" FileProfile name is = " + fileProfile.getFileProfileInput().getName());
        }
    }

    /**
     * Same rule as setInputProfile, applied to the output settings.
     */
    private void setOutputProfile(FileProfile fileProfile) {
        if (fileProfile.getFileProfileOutput() != null) {
            ((FileProfile) endPointProfile).setFileProfileOutput(fileProfile.getFileProfileOutput());
            LOG.debug(" FileProfile name is = " + fileProfile.getFileProfileOutput().getName());
        }
    }

    /**
     * Sets the fields every endpoint type shares. JMS and Netty endpoints pass through here twice,
     * before and after their branch, with the same values.
     */
    private void setEndPointProfile(Endpoint endPoint, String endPointID) {
        endPointProfile.setName(endPointID);
        endPointProfile.setEndPointID(endPointID);
        endPointProfile.setEndPointURI(endPoint.toString());
        endPointProfile.setEndPoint(endPoint);
    }

    /**
     * endPointProfile must be a TCPProfile. The transformer profile and the service class name are
     * converted with toString, so the configured entry needs both set.
     */
    private void setEndPointProfile(com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.config.TCPProfile tcpProfiles) {
        ((TCPProfile) endPointProfile).setRemoteHostName(tcpProfiles.getRemoteHostName());
        ((TCPProfile) endPointProfile).setRemotePort(tcpProfiles.getRemotePort());
        ((TCPProfile) endPointProfile).setListner(tcpProfiles.getListner());
        ((TCPProfile) endPointProfile).setTransformerProfile(tcpProfiles.getTransformerProfile().toString());
        ((TCPProfile) endPointProfile).setMaxConnections(tcpProfiles.getMaxConnections());
        ((TCPProfile) endPointProfile).setServiceClassName(tcpProfiles.getServiceClassName().toString());
        ((TCPProfile) endPointProfile).setMaxQueueSize(tcpProfiles.getMaxQueueSize());
        ((TCPProfile) endPointProfile).setMaxMessageProcessorThreadsPerConnection(tcpProfiles
                .getMaxMessageProcessorThreadsPerConnection());
        ((TCPProfile) endPointProfile).setResponseTimeoutMilliseconds(tcpProfiles.getResponseTimeoutMilliseconds());
    }

    /**
     * Only the queue and connection-factory JNDI names are copied; the rest of the JMSProfile is
     * left as populateData and the common setup made it.
     */
    private void setEndPointProfile(com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config.JMSProfile jmsProfiles) {
        ((JMSProfile) endPointProfile).setQueueJNDIName(jmsProfiles.getQueueJNDIName());
        ((JMSProfile) endPointProfile).setQueueConnFactJNDIName(jmsProfiles.getQueueConnFactJNDIName());
    }

    /**
     * applnContext must already be loaded. Returns null when it has no "transportProfiles" bean.
     */
    private Map loadTransportBean() {
        if (applnContext.containsBean(BEAN_TRANSPORT_PROFILE)) {
            TransportProfile transportProfile = (TransportProfile) applnContext.getBean(BEAN_TRANSPORT_PROFILE);
            return transportProfile.getTransportProfiles();
        }
        return null;
    }

    /**
     * Returns the static map when it is set. Otherwise it derives the resource ID, builds the map
     * from conf/messaging/events/<id>.xml, stores it and deletes the file. When loading fails, the
     * inner method returns null and that null is stored, so the next call tries again; any
     * exception here is logged and null is returned.
     */
    public Map getCamelProfile() {
    	String resourceId = null;
        String filePathName = null;
        try {
        	if(camelProfileMap != null) {
        			return camelProfileMap;
        	}
        	
            resourceId = getResourceId(CAMEL_CTX_RESOURCE_ID);
            // e.g. "conf/messaging/events/camel-context_3.xml" on a clustered host whose ID is 3.
            filePathName = "conf/messaging/events/".concat(resourceId).concat(".xml");
            
            camelProfileMap = getCamelProfile(filePathName, resourceId);
            
            // Runs whether or not a map was built; the file is only needed while the Spring
            // context loads.
            deleteCamelContextFileFromPath(filePathName);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            return null;
        }
        
        return camelProfileMap;
    }
    /**
     * Resolves filePathName against BankFusionSystem.configLocation.
     */
    public Map getCamelProfile(String filePathName, String resourceId) {
        String configLocation = BankFusionSystem.configLocation;
        return getCamelProfile(configLocation, filePathName, resourceId);
    }

    /**
     * Writes the repository bytes to configLocation + filePathName, creating parent directories
     * first. When the JBoss resolver flag is on, it also passes the file to createDOMObject before
     * loading the endpoints from it. Any exception is logged and gives null, and the stream is
     * closed in finally.
     */
    private Map getCamelProfile(String configLocation, String filePathName, String resouceId) {
        byte[] buf = null;
        Map endPointMap = null;
        File file = null;
        FileOutputStream fos = null;
        try {
            buf = (byte[]) getXMLPropertyFile(resouceId);
            file = new File(configLocation + filePathName);
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            fos.write(buf);
            if (isJbossResolver) {
                BankFusionIOSupport.createDOMObject(file);
            } else {
                LOG.debug("JBOSS resolver not needed for other app servers");
            }
            endPointMap = getEndPointMap(configLocation, filePathName);
        } catch (Exception e) {
            LOG.error(e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                LOG.error(e.getMessage());
            }
        }
        return endPointMap;
    }

    /**
     * Reads the resource's data bytes from the repository. If no transaction is open on the
     * thread's persistence factory, it opens one and commits it in finally; a transaction that was
     * already open is left to its owner. A missing resource raises BankFusionException code
     * 10300025, which is logged and rethrown.
     */
    private byte[] getXMLPropertyFile(String resourceId) {
        // Starts as true so that, if the factory lookup throws before the check, finally does not
        // commit a transaction this method never began.
        boolean isTxnRunning = Boolean.TRUE;
        try {
            IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
            IRepositoryService repositoryService = (IRepositoryService) serviceManager.getServiceForName("RepositoryService");

            IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
            isTxnRunning = factory.isTxOpen();
            if (!isTxnRunning) {
                BankFusionThreadLocal.getPersistanceFactory().beginTransaction();
            }

            // 26 is the camel context resource type
            IBOResource resource = (IBOResource) repositoryService.getResource(resourceId, 26, false);
            if (resource == null) {
                LOG.error("Artefact " + resourceId + " does not exist");
                throw new BankFusionException(10300025, "Artefact " + resourceId + " does not exist", null);
            }
            return resource.getF_RESOURCEDATA();
        } catch (BankFusionException bfe) {
            LOG.error("Error while retrieving artefact : " + resourceId + ".xml"
                    + " from resource table");
            throw bfe;
        } finally {
            if (!isTxnRunning) {
                BankFusionThreadLocal.getPersistanceFactory().commitTransaction();
            }
        }
    }

    /**
     * Null until getEndPointMap has run; see the field for its shape.
     */
    public Vector getEndPointIDs() {
        return endPointIDList;
    }

    /**
     * Returns true only when the file at configLocation + filePathName was deleted.
     */
    private boolean deleteCamelContextFileFromPath(String filePathName) {
        String location = BankFusionSystem.configLocation;
        String fullPathWithFileName = location + filePathName;
        File file = null;
        boolean isDeleted = false;
        file = new File(fullPathWithFileName);
        isDeleted = checkForCamelContextFile(file);
        return isDeleted;
    }

    /**
     * Only a plain file is deleted. A directory only has its subdirectories visited and yields
     * false, and so does a missing path.
     */
    private boolean checkForCamelContextFile(File file) {
        File files[] = null;
        boolean isDeleted = false;

        if (file.isDirectory()) {
            files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    checkForCamelContextFile(files[i]);
                }
            }
        } else if (file.isFile()) {
            isDeleted = deleteTheFileFromPath(file);
            return isDeleted;
        }

        return isDeleted;
    }

    private boolean deleteTheFileFromPath(File file) {
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Appends "_" and the host ID when ClusterService is among the services, e.g. "camel-context"
     * on host 3 becomes "camel-context_3"; otherwise the ID is returned as it is.
     */
    private String getResourceId(String resourceId) {
        String alteredResouceId = resourceId;

        IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        if (serviceManager.getServices().contains("ClusterService")) {
            alteredResouceId = alteredResouceId.concat("_").concat(String.valueOf(serviceManager.getHostID()));
            return alteredResouceId;
        } else {
            return alteredResouceId;
        }

    }
    
    /**
     * Uses the same cache region and keys that stopRunningCamelContext reads and removes, so the
     * next getEndPointMap call can stop this context.
     */
    private void setCamelContextInCache(CamelContext ctx)
    {
    	
    	IServiceManager srvMgr = ServiceManagerFactory.getInstance().getServiceManager();
        final ICacheService cache = (ICacheService) srvMgr.getServiceForName("CacheService");
    	cache.putCacheObject("bfNonReplicationCache", "camelCtxKey", "camelCtxValue", ctx);
    }
}
