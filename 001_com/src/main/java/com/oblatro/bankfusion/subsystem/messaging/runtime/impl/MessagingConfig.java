/*
 * Loads the unified messaging configuration once from XML files under conf/messaging/events and
 * exposes each parsed registry through static getters. loadConfig builds the single instance. Its
 * loadConfiguration parses each data file with its mapping file through BankFusionCastorSupport,
 * loads one status file per distinct transformer status name, and links each transport profile to
 * its implementor profile. Every registry lives in a static field, so callers read it through a
 * static getter after loadConfig has run; before that the getters return null. The TCP manager,
 * Camel profile map and status map can also be set from outside, and the Camel context is fetched
 * from the cache service rather than held here.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.common.config.Destinations;
import com.oblatro.bankfusion.subsystem.messaging.file.runtime.config.FilterRegistry;
import com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config.JMSProviders;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.DataRepresentationRegistry;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.EventsRegistry;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.TransportImplementorProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.TransportImplementors;
import com.fennomex.bankfusion.boundary.outward.BankFusionCastorSupport;
import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.config.MicroflowProfileList;
import com.fennomex.bankfusion.messaging.config.TransportList;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.tcp.TCPMessagingManager;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.TransformerProfiles;
import com.fennomex.bankfusion.messaging.transformations.status.StatusConfig;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Unified Messaging configuration
 */
public final class MessagingConfig {
	private final static transient Log LOG = LogFactory.getLog(MessagingConfig.class.getName());

    /**
     * Singleton marker checked by loadConfig; the registries are separate static fields, so
     * clearing this does not clear them.
     */
    private static MessagingConfig messageConfig;
    private static EventsRegistry eventsRegistry;
    private static Destinations destinations;
    private static TransportList transportList;
    private static FilterRegistry filtersRegistry;
    private static DataRepresentationRegistry dataRepRegistry;
    private static TransformerProfiles transformerProfiles;
    private static MicroflowProfileList microflowList;
    private static TransportImplementors transportImplementors;
    //this map contains the status name and its coressponding status config 
    private static Map<String, StatusConfig> statusConfigs = new HashMap<String, StatusConfig>();
    private static TCPMessagingManager tcpManager;

    /**
     * Appended to a status name that lacks it, so "txnStatus" and "txnStatus.xml" both resolve to
     * conf/messaging/events/txnStatus.xml.
     */
    private static final String XML_EXT = ".xml";
    
    /**
     * Cached result of the first getCamelProfileInfo call that yields a map; while CamelProfiles
     * yields null it stays null and is rebuilt on each call.
     */
    private static Map camelProfile = null;


    
    /**
     * Private, so the only instance is the one loadConfig creates.
     */
    private MessagingConfig() {

    }

    /**
     * Loads the configuration once and returns the shared instance.
     */
    public static MessagingConfig loadConfig(IInvocationMode invocationMode) {
        // The invocation mode is not used here. The first call parses all files, and later calls
        // return the same instance without reloading.
        if (messageConfig == null) {
            messageConfig = new MessagingConfig();
            messageConfig.loadConfiguration();
        }
        return messageConfig;
    }

    /**
     * 
     * Clean up after an invocation from diferent contexts
     * 
     */

    public static void closedown(IInvocationMode invocationMode) {
        // Only the instance reference is cleared; the static registries keep their values until
        // the next loadConfig parses the files again and overwrites them.
        messageConfig = null;
    }

    private void loadConfiguration() {
    	
		// Order matters here: transformerProfiles must be loaded before loadTransformerStatus
		// reads it, and transportList and transportImplementors must both be loaded before
		// setTransportImplementors joins them.
		eventsRegistry = (EventsRegistry) loadProfile(
						"conf/messaging/events/eventsMapping.xml", "conf/messaging/events/events.xml", new EventsRegistry());
    	
        destinations = (Destinations) loadProfile("conf/messaging/events/destinationsMapping.xml",
                "conf/messaging/events/destinations.xml", new Destinations());

        transportList = (TransportList) loadProfile("conf/messaging/events/transportProfileMapping.xml",
                "conf/messaging/events/transportProfile.xml", new TransportList());
        dataRepRegistry = (DataRepresentationRegistry) loadProfile(
                "conf/messaging/events/dataRepresentationFiltersMapping.xml",
                "conf/messaging/events/dataRepresentationFilters.xml", new DataRepresentationRegistry());

        filtersRegistry = (FilterRegistry) loadProfile("conf/messaging/events/transformationPipeMapping.xml",
                "conf/messaging/events/transformationPipe.xml", new FilterRegistry());
        
        transformerProfiles = (TransformerProfiles) loadProfile(
                "conf/messaging/events/transformerProfileMapping.xml",
                "conf/messaging/events/transformerProfile.xml", new TransformerProfiles());
        //load the status configuration for transformer profiles.
        loadTransformerStatus(transformerProfiles);

        microflowList = (MicroflowProfileList) loadProfile(
                "conf/messaging/events/microflowProfileMapping.xml", "conf/messaging/events/microflowProfile.xml",
                new MicroflowProfileList());

        transportImplementors = (TransportImplementors) loadProfile(
                "conf/messaging/events/transportImplementorsMapping.xml",
                "conf/messaging/events/transportImplementors.xml", new TransportImplementors());
        setTransportImplementors();

    }
    /**
     * Loads the status file of each transformer profile that names a status and puts it in the static
     * statusConfigs map under its status name. Duplicate profile names and missing status files are logged.
     * @param transformerProfiles
     */
    private void loadTransformerStatus(TransformerProfiles transformerProfiles){
        
        List<AbstractTransformerProfile> profiles = transformerProfiles.getAllProfiles();
        Iterator<AbstractTransformerProfile> itr = profiles.iterator();
        AbstractTransformerProfile profile = null;
        String statusName = null;
        StatusConfig statusConfig = null;
        List<String> profileNames = new ArrayList<String>(); 
        String profileName = null;
        while(itr.hasNext()){
            profile = itr.next();
            profileName = profile.getName() ;
            // A repeated profile name is only logged as an error; the profile is still recorded
            // and processed below.
            if(profileNames.contains(profileName)){
                String eMessage = BankFusionMessages.getFormattedMessage(10600034, new Object[]{
                    profileName});
                if (LOG.isErrorEnabled()){
                    LOG.error(eMessage);
                }
            }
              profileNames.add(profileName);
              statusName = profile.getStatus();
              // Profiles without a status are skipped after their name is recorded, so they still
              // count in the duplicate check.
              if(null == statusName)
                  continue;
              // The first profile to name a status loads it. Later profiles with the same status
              // reuse that entry, as does any status already put in through setStatusConfigs.
              if(statusConfigs.containsKey(statusName)){
                  continue;
              }
              
              StringBuffer statusPath = new StringBuffer("conf/messaging/events/");
              statusPath.append(statusName);
              if(!statusPath.toString().endsWith(XML_EXT)){
                  statusPath.append(XML_EXT);
              }
              // The existence check uses the absolute path under BankFusionSystem.configLocation,
              // while loadProfile below gets the relative path. A missing file is only logged, and
              // loading is still attempted.
              String path = BankFusionSystem.configLocation + statusPath;
              File file = new File(path);
              if(file.exists() == false && LOG.isErrorEnabled()){
                  String message = BankFusionMessages.getInstance().getFormattedEventMessage(10600067,
                          new Object[] {path,profileName}, null, true);
                  LOG.error(message);
              }
              statusConfig = (StatusConfig) loadProfile(
                      "conf/messaging/events/statusConfigMapping.xml", statusPath.toString(),
                      new StatusConfig());
//            put the statusName and its corresponding StatusConfig object in the static map 'statusConfigs'
              statusConfigs .put(statusName, statusConfig);
        }

    }
    private void setTransportImplementors() {
        // For each transport profile, the implementor is looked up by the profile's transport type
        // identifier and attached to the profile, so the transport profiles carry their
        // implementor once loading is done.
        Iterator<ITransportProfile> itr = transportList.getProfileMap().values().iterator();
        while (itr.hasNext()) {
            ITransportProfile profile = itr.next();
            TransportImplementorProfile implementorProfile = (TransportImplementorProfile) transportImplementors.getTransportProfilesMap().get(
                    profile.getTransportTypeIdentifier());
            profile.setImplementorProfile(implementorProfile);
        }
    }

    public static void setTCPManager(TCPMessagingManager tcpMgr) {
        tcpManager = tcpMgr;
    }

    public static TCPMessagingManager getTCPManager() {

        // Built lazily from the transport list, which is null until loadConfig has run; a manager
        // passed to setTCPManager is returned instead.
        if (tcpManager == null) {
            tcpManager = new TCPMessagingManager(getTransportList());
        }
        return tcpManager;
    }

    /**
     * The third argument serves only the debug message. The returned object is whatever
     * BankFusionCastorSupport builds from the two files, and callers cast it to the type they
     * expect.
     */
    private Object loadProfile(String mappingXML, String dataXML, Object returnClass) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Parsing XML: " + dataXML + " using mapper: " + mappingXML + " for Class : " + returnClass.getClass() );
        }

        return BankFusionCastorSupport.loadProfile(mappingXML, dataXML);
        
    }

    public static TransportList getTransportList() {
        return transportList;
    }

    public static EventsRegistry getEventsRegistry() {
        return eventsRegistry;
    }

    /**
     * @return always null; this method is no longer supported
     */
    public static JMSProviders getJmsProviders() {
        // Logs at fatal level and always returns null, whatever has been loaded.
        LOG.fatal("This method should not be used!");
        return null;
    }

    public static FilterRegistry getFiltersRegistry() {
        return filtersRegistry;
    }

    public static DataRepresentationRegistry getDataRepRegistry() {
        return dataRepRegistry;
    }
    
    public static TransformerProfiles getTransformerProfiles(){
        return transformerProfiles;
    }
    public static MicroflowProfileList getMicroflowList() {
        return microflowList;
    }
    /**
     * Returns the live static map, so changes made by callers are seen by every later lookup.
     */
    public static Map <String , StatusConfig > getStatusConfigs(){
        return statusConfigs;
    }
    /**
     * Adds or replaces the entry for statusName; loadTransformerStatus then skips loading that
     * status from file.
     */
    public static void setStatusConfigs(String statusName , StatusConfig statusConfig){
        statusConfigs.put(statusName , statusConfig);
    }

    public static Destinations getDestinations() {
        return destinations;
    }

    /**
     * The first non-null profile map is kept and returned on later calls until setCamelProfileInfo
     * replaces it.
     */
    public static Map getCamelProfileInfo(){
		if(camelProfile != null){
			return camelProfile;
		}
		
        CamelProfiles profiles = null;
        try {
                    profiles = new CamelProfiles();
                    camelProfile = profiles.getCamelProfile();
                    profiles = null;
                      return camelProfile;
        }finally {
                       profiles = null;
           }

	}
	
	/**
	 * Replaces the cached map. Setting it to null makes the next getCamelProfileInfo build it
	 * again.
	 */
	public static void setCamelProfileInfo(Map camelProfilesInfo){
		camelProfile = camelProfilesInfo;
	}

	
	public static TransportImplementors getTransportImplementorsMap() {
		return transportImplementors;
	}
	
	/**
	 * Get camel profiles.
	 */
	private static Map getCamelProfile(){
		return camelProfile;
	}
	
	 /**
		 * This method is called to get previously created camel context. It retrieves from cache.
		 * 
		 * @return A camel context
		 */
		public static CamelContext getCamelContext() {
			// Nothing is held in this class. Each call looks up the cache service by name and
			// returns the object stored under the fixed cache and key names, cast to CamelContext.
			IServiceManager srvMgr = ServiceManagerFactory.getInstance().getServiceManager();
			ICacheService cache = (ICacheService)srvMgr.getServiceForName("CacheService");
			return (CamelContext)cache.getCacheObject("bfNonReplicationCache", "camelCtxKey","camelCtxValue");
		}
 
}
