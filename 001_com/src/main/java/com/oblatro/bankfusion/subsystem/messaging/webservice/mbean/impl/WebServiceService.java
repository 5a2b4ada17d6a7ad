/*
 * Exposes stored web service artefacts as Axis2 services, dispatches incoming SOAP operations to
 * microflows, and, when jUDDI is enabled, registers the services in a registry. start logs in and
 * fills in missing collaborators. Services are built only once a repository service, a persistence
 * factory and an Axis ConfigurationContext are all present, and initAxis supplies the context and
 * retries. Each artefact's WSDL, stored or generated, becomes an AxisService in one shared service
 * group, and the artefact is kept in exposedArtifacts under its URL so that invoke can find it by
 * Axis service name. publish, unpublish and stop change that map, the group and the Axis
 * configuration together.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.mbean.impl;

import com.oblatro.bankfusion.artefactinfo.IMFTagInformationFactory;
import com.oblatro.bankfusion.artefactinfo.MFTagInformationFactory;
import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.runtime.service.ServiceManagerFactory;
import com.oblatro.bankfusion.common.service.IServiceManager;
import com.oblatro.bankfusion.common.util.BankFusionResourceSupport;
import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ComplexTypesImportInputSourceProvider;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IDeploymentHelper;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceArtifact;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.config.WebServiceProfile;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.WebServiceInitialisationException;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.WebServiceInvokationException;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.DeploymentHelper;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.GetTypeSchemaHelperImpl;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.InternalComplexTypesImportInputSourceProvider;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.WebServiceArtifactFactory;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.WebServiceServiceWSDLLocator;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.WsdlGenerator;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.util.WebServiceUtilsHelper;
import com.oblatro.bankfusion.subsystem.microflow.runtime.util.ComplexTypeValidator;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactoryProvider;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocalBasedPersistenceObjectsFactoryProvider;
import com.oblatro.bankfusion.subsystem.security.ISystemLoginProvider;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.LoginProvider;
import com.oblatro.bankfusion.subsystem.webservice.common.util.WSDLHelper;
import com.oblatro.bankfusion.subsystem.webservice.registry.IWebServiceRegistry;
import com.oblatro.bankfusion.subsystem.webservice.registry.impl.WebServiceRegistryFactory;
import com.oblatro.bankfusion.subsystem.webservice.registry.util.BFJAXRValueObject;
import com.oblatro.bankfusion.subsystem.webservice.registry.util.BankFusionXMLUtils;
import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.bo.refimpl.IBOWebServiceMicroflows;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.CommonConstants;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.microflow.TagValueObject;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.services.ServiceStatus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.impl.llom.util.AXIOMUtil;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.deployment.DescriptionBuilder;
import org.apache.axis2.deployment.ServiceBuilder;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.AxisServiceGroup;
import org.apache.axis2.description.WSDL11ToAxisServiceBuilder;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

/**
 * Serves both as a managed lifecycle service through AbstractService start and stop and as the
 * runtime that Axis calls through initAxis, invoke and destroyAxis.
 */
public class WebServiceService extends AbstractService implements IWebServiceService, WebServiceServiceMBean {

	/**
	 * Attribute read from the wsdl service and portType elements to get their names.
	 */
	private static final String SRV_NAME="name";

	private static final transient Log		LOG				= LogFactory.getLog(WebServiceService.class.getName());

	/**
	 * Service descriptor template; DeploymentHelper fills in the target namespace before Axis
	 * parses it in populateService.
	 */
	private static final String				AXIS_SERVICE	= "conf/webservices/axis-service.xml";
	private static final String				WSDL_NAMESPACE_PREFIX="wsdl:";
    /**
     * Read once at class load from juddi.enable in conf/serverstartup.properties, default "false",
     * so a change takes effect only after a restart.
     */
    private static final boolean IS_JUDDI_ENABLED = isjUDDIEnabled();
    private static WebServiceRegistryFactory webServiceRegistryFactory = null;
    /**
     * Both registry lookups run at class load, so the service manager and a service named
     * WSRegistryService must already be available when the class is first used; the cast fails if
     * that name maps to another type.
     */
    private static IServiceManager serviceManager =  ServiceManagerFactory.getInstance().getServiceManager();
    private static WSRegistryService wsRegisteryService  =(WSRegistryService)serviceManager.getServiceForName("WSRegistryService");	
	private IRepositoryService repService = null;
	private IPersistenceObjectsFactoryProvider persFactoryProvider = null;
	private IMFTagInformationFactory tagInfoFactory;
	private ConfigurationContext configurationContext;
	private ComplexTypesImportInputSourceProvider complexTypesImportInputSourceProvider;
	private AxisServiceGroup axisServiceGroup;
	private ISystemLoginProvider loginProv = null;
	/**
	 * Keyed by artefact URL, holding the final WSDL text after endpoint substitution or
	 * generation; entries stay after a service is unexposed, and unexposeArtifact relies on that
	 * to read the service name after removal.
	 */
	private final Map<String, String>		url2wsdlMap = new HashMap<String, String>();
	/**
	 * Keyed by artefact URL, which is also the AxisService name set in createAxisService; invoke
	 * resolves artefacts by the Axis service name, so the two keys must stay equal.
	 */
	private final Map<String, IWebServiceArtifact>		exposedArtifacts = new HashMap<String, IWebServiceArtifact>();
	private AxisConfiguration             axisConfiguration = null;
	/**
	 * Default of 2 is used when the property is missing or not numeric; start and startAxis
	 * re-read the property, and every DeploymentHelper is built with the current value.
	 */
	private static final int DEFAULT_ENCRYPTION_LEVEL = 2;
	private int encryptionLevel = DEFAULT_ENCRYPTION_LEVEL;
	/**
	 * Built-in session services exposed by startAxis through DeploymentHelper rather than through
	 * the artefact loop; stop removes each one, and unexposeService skips any that are still null.
	 */
	private AxisService loginService;
    private AxisService radiusAuthenticationService;
	private AxisService sessionAvailabilityService;
	private AxisService dfaIndicatorService;
	private AxisService keepUserSessionAliveService;
	private AxisService logoutService;
	private AxisService addSessionDetailsForUser;	
	private IMessagingFactory messageFactory;
	private static IRepositoryService repositoryService = null;
	private WebServiceProfile webServiceProfile;
	/**
	 * Registry value objects queued by exposeArtifact and then published as one batch by startAxis
	 * or publish, which clear the list afterwards.
	 */
	private final List jaxrVOList = new ArrayList();	
	/**
	 * Static, so it is shared by all instances; maps an XSD artefact id to "namespace/schemaName"
	 * and is filled by startWebServices.
	 */
	private static Map<String,String> attributeSchemaTypeMap = new HashMap<String, String>();
	/**
	 * The result columns come back in each row's data map under the keys "0", "1" and "2", in
	 * select order.
	 */
	private static final String SELECT_AFTEFACTID_NAMESPACE_SCHEMA_FROM_RESOURCE_FOR_XSD = "Select f_ARTEFACTID, f_NAMESPACE, f_SCHEMANAME from Resource where f_TYPE=?";

	/**
	 * Default constructor
	 */
	public WebServiceService() {
	}

	/**
	 * Any collaborator passed as null here is replaced with a default by initAll when start runs.
	 */
	public WebServiceService(IRepositoryService repService, IMFTagInformationFactory tagInfoFactory,
	    ComplexTypesImportInputSourceProvider complexTypesImportInputSourceProvider, IPersistenceObjectsFactoryProvider persFactoryProvider) {
		this.repService = repService;
		this.tagInfoFactory = tagInfoFactory;
		this.complexTypesImportInputSourceProvider = complexTypesImportInputSourceProvider;
		this.persFactoryProvider = persFactoryProvider;
	}

	protected String getServiceName() {
		return "WebServiceService";
	}

	@Override
    public void start() {
		login();
		initAll();
		startWebServicesIfReady();
		encryptionLevel = getWebserviceEncryptionLevel();
		super.start();
	}

	/**
	 * Keeps the last WebServiceProfile found among the transport profiles. The field is not reset
	 * first, so an earlier value survives a scan that finds none. Event 10600088 is raised only
	 * when the field is still null after the scan.
	 */
	private void getWSEndPoint() {
		final Map camelProfileMap = MessagingConfig.getCamelProfileInfo();
		if (camelProfileMap != null && !camelProfileMap.isEmpty()) {
			for(final Iterator<AbstractTransportProfile> iterator = camelProfileMap.values().iterator();iterator.hasNext();){
				final AbstractTransportProfile endpointProfile = iterator.next();
				if(endpointProfile instanceof WebServiceProfile)
					webServiceProfile = (WebServiceProfile)endpointProfile;
			}
		}
		//Raise Exception
		if (null == webServiceProfile) {
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600088,new Object[] {"camel-context.xml"}, LOG);
		}
	}

	/**
	 * @return the deployment helper
	 */
	public IDeploymentHelper getDeploymentHelper(){
		return new DeploymentHelper(encryptionLevel);
	}

	/**
	 * Initialize the default services if not present.
	 */
	private void initAll(){
		if(repService == null){
			repService = (IRepositoryService) ServiceManager.getService("RepositoryService");
		}
		if(tagInfoFactory == null){
			tagInfoFactory = new MFTagInformationFactory();
		}
		if(persFactoryProvider == null){
			persFactoryProvider = new BankFusionThreadLocalBasedPersistenceObjectsFactoryProvider();
		}
		if(complexTypesImportInputSourceProvider == null){
			GetTypeSchemaHelperImpl getTypeSchemaHelper = new GetTypeSchemaHelperImpl();
			complexTypesImportInputSourceProvider = new InternalComplexTypesImportInputSourceProvider(getTypeSchemaHelper);
		}
		if(messageFactory == null){
			messageFactory=(IMessagingFactory)SubsystemFactory.getInstance().getSubsystemFactory(106);
		}
	}

	/**
	 * The token returned by the provider is ignored by start; the call is made for its login side
	 * effect.
	 */
	private String login(){
		ISystemLoginProvider loginProvider = getLoginProvider();
		return loginProvider.login();
	}

	/**
	 * Lazily creates a LoginProvider unless setLoginProvider has already supplied one.
	 */
	private ISystemLoginProvider getLoginProvider() {
		if(loginProv == null){
			loginProv = new LoginProvider();
		}
		return loginProv;
	}

	/**
	 * @see com.fennomex.bankfusion.services.AbstractService#stop()
	 */
	@Override
    public void stop() {
		super.stop();
		final Set<String> serviceNames = new java.util.HashSet<String>(exposedArtifacts.keySet());
		for (String serviceName : serviceNames) {
			try {
				remove(serviceName);
			} catch (AxisFault axisFault) {
				throw new IllegalStateException("TODO",axisFault);
			}
		}
		try {
			unexposeService(loginService);
			unexposeService(logoutService);
			unexposeService(radiusAuthenticationService);
            unexposeService(dfaIndicatorService);
			unexposeService(keepUserSessionAliveService);
			unexposeService(sessionAvailabilityService);
			unexposeService(addSessionDetailsForUser);
		} catch (AxisFault axisFault) {
			throw new IllegalStateException("TODO",axisFault);
		}
		try {
	        axisConfiguration.removeServiceGroup(axisServiceGroup.getServiceGroupName());
	        axisServiceGroup = null;
        } catch (AxisFault axisFault) {
        	throw new IllegalStateException("TODO",axisFault);
        } 
	}

	/**
	 * Removes the Axis service and raises event 11600010 if no service had that name. When jUDDI
	 * is enabled and a registry class is configured, it reads the wsdl:service name from the
	 * stored WSDL and unpublishes it. It returns the registry result, false on any registry
	 * exception, and true when the registry is not used.
	 */
	private boolean unexposeArtifact(String serviceName) throws AxisFault {
		if (!remove(serviceName)) {
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600010, new Object[] { "Service with name " + serviceName + " does not exist" }, LOG);
		}
		if(IS_JUDDI_ENABLED && !wsRegisteryService.getWebServiceRegistryClass().equals("")){
		    // Getting Service Name from Stored WSDL
		    String wsdlText = url2wsdlMap.get(serviceName);
			Element serviceNameElement = BankFusionXMLUtils.getElement(wsdlText, WSDL_NAMESPACE_PREFIX+"service");
			String weserviceName = BankFusionXMLUtils.getAttributeValue(serviceNameElement, SRV_NAME);

		    try{
		        IWebServiceRegistry wsRegistery = wsRegisteryService.getWebServiceRegisteryFactory().getWebServiceRegistery(wsRegisteryService.getWebServiceRegistryClass());
		        BFJAXRValueObject jaxrVO = new BFJAXRValueObject();
	      		jaxrVO.setServiceName(weserviceName);
		        return wsRegistery.unpublishService(jaxrVO);
		    }catch(Exception exp){
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600010, new Object[] { "Service with name " + serviceName + " does not exist in " }, LOG);
		        return false;
		    }
		}
		return true;
    }

	/**
	 * Returns true only when the group held a service with that name and it was unexposed.
	 */
	private boolean remove(String serviceName) throws AxisFault {
	    AxisService service = axisServiceGroup.getService(serviceName);
	    if (service != null) {
	    	unexposeService(service);
	    	return true;
	    } else {
	    	return false;
	    }
    }

	/**
	 * The service is deactivated before it is removed from the group, the global Axis
	 * configuration and the artefact map, so all three views drop it together.
	 */
	private void unexposeService(AxisService service) throws AxisFault {
		if (service == null) {
			return;
		}
	    String name = service.getName();
	    service.setActive(false);
	    axisServiceGroup.removeService(name);
	    axisConfiguration.removeService(name);
	    exposedArtifacts.remove(name);
    }

	/**
	 * Called from both start and initAxis, so whichever of the two runs last, once all three
	 * prerequisites exist, builds the services.
	 */
	private void startWebServicesIfReady() {
		if (repService != null && getPersistenceFactory() != null && configurationContext != null) {
			startWebServices();
		}
	}

	/**
	 * Artefact loading, the XSD schema-name query and startAxis all run inside one transaction
	 * that is committed after Axis setup. startAxis handles its own Axis, stream and IO failures,
	 * so those do not skip the commit. The query is run with type "6".
	 */
	private void startWebServices() {
		String xsdType = "6";
		final IPersistenceObjectsFactory pFactory = getPersistenceFactory();
		pFactory.beginTransaction();
		Iterator<IBOResource> iterator = repService.loadAllWebServiceArtefactsOnStartup();
		WebServiceArtifactFactory loader = new WebServiceArtifactFactory(pFactory);
		List<IWebServiceArtifact> localServices = new ArrayList<IWebServiceArtifact>();
		IBOResource wsResource = null;
		IWebServiceArtifact artifact = null;
		while (iterator.hasNext()) {
			wsResource = (IBOResource) iterator.next();
			loader.setWebService(wsResource);
			artifact = repService.getWebServiceArtifact(wsResource.getF_ARTEFACTID(), loader);
			localServices.add(artifact);
		}
		
		final ArrayList<String> params = new ArrayList<String>();
		params.add(xsdType);
		// For example, a row with "0"="A1", "1"="urn:x" and "2"="Req" stores "urn:x/Req" under
		// "A1", and a later row with the same id overwrites it.
		Iterator<SimplePersistentObject> iterBO = repService.executeGenericQuery(SELECT_AFTEFACTID_NAMESPACE_SCHEMA_FROM_RESOURCE_FOR_XSD, params, null, true).iterator();
		SimplePersistentObject next = null;
		String artefactID = null;
		if(iterBO != null){
			while(iterBO.hasNext()){
			    next = (SimplePersistentObject) iterBO.next();
				artefactID = next.getDataMap().get("0").toString();
				attributeSchemaTypeMap.put(artefactID, next.getDataMap().get("1").toString()+"/"+next.getDataMap().get("2").toString());
			}
		}
		startAxis(localServices);
		pFactory.commitTransaction();
	}

	/**
	 * A fresh service group is built on every call. The endpoint profile is resolved and handed to
	 * WsdlGenerator before any WSDL is generated or endpoint placeholder replaced. Artefacts are
	 * exposed next, the queued registry entries are published in one batch, and the group is added
	 * to Axis. Only then are the built-in login and session services and a pooled HTTP client set
	 * up. Stream and IO failures stop the rest of the setup and become events.
	 */
	protected void startAxis(List<IWebServiceArtifact> services) {
		try {
			encryptionLevel = getWebserviceEncryptionLevel();
		    // This local variable hides the field set by setConfigurationContext; both come from
		    // the same context.
		    AxisConfiguration axisConfiguration = configurationContext.getAxisConfiguration();
		    axisServiceGroup = new AxisServiceGroup();
		    if(null==webServiceProfile)
		    	getWSEndPoint();
		    WsdlGenerator.setWebServiceProfile(webServiceProfile);		    
			for (IWebServiceArtifact webServiceArtifact : services) {
				try {
					// An AxisFault from one artefact is logged and the loop moves on, but an
					// IOException or XMLStreamException leaves the loop and skips the rest of the
					// setup.
					exposeArtifact(webServiceArtifact);
				}catch (AxisFault exp) {
					LOG.error("Error will exposing Webservice artifact " + webServiceArtifact.getService().getF_ARTEFACTID());
					LOG.error("Check if all the Request and Response XSD's are published");
				}
			}
		    if(IS_JUDDI_ENABLED){
			    IWebServiceRegistry wsRegistery = wsRegisteryService.getWebServiceRegisteryFactory().getWebServiceRegistery(wsRegisteryService.getWebServiceRegistryClass());
			    wsRegistery.publishService(jaxrVOList);
			    jaxrVOList.clear();
            }
            registerWPSServiceGateWayToJUDDI();
            // The group is added only after all artefact services have been attached to it, so
            // Axis registers them together.
            axisConfiguration.addServiceGroup(axisServiceGroup);		    
		    loginService = getDeploymentHelper().exposeLoginService(configurationContext);
            exposePhysicalWSDL("/com/fennomex/bankfusion/webservices/service/LoginService.wsdl");
            logoutService = getDeploymentHelper().exposeLogoutService(configurationContext);
            radiusAuthenticationService = getDeploymentHelper().exposeRadiusAuthenticationService(configurationContext);
            dfaIndicatorService = getDeploymentHelper().exposeDFAIndicatorService(configurationContext);
			keepUserSessionAliveService = getDeploymentHelper().exposeKeepUserSessionAliveService(configurationContext);
			sessionAvailabilityService = getDeploymentHelper().exposeSessionAvailabilityService(configurationContext);
			addSessionDetailsForUser = getDeploymentHelper().exposeAddSessionDetailsEntryForUser(configurationContext);
			exposePhysicalWSDL("/com/fennomex/bankfusion/webservices/service/LogoutService.wsdl");
			ConfigurationContext context = configurationContext.getRootContext();
			// Stores one HttpClient with a multi-threaded connection manager on the root context
			// so that outgoing Axis HTTP calls reuse it; the connections per host come from
			// maxHttpClientConnection.
			context.setProperty("REUSE_HTTP_CLIENT", Boolean.valueOf(true));
            MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
            HttpConnectionManagerParams params = new HttpConnectionManagerParams();
            params.setDefaultMaxConnectionsPerHost(maxHttpClientConnection());
            connectionManager.setParams(params);
            HttpClient httpClient = new HttpClient(connectionManager);
            context.setProperty("CACHED_HTTP_CLIENT", httpClient);
		} catch (AxisFault e) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600010, new Object[] { e.getLocalizedMessage() }, LOG, e);
        } catch (XMLStreamException e) {
        	TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600011, new Object[] { e.getLocalizedMessage() }, LOG, e);
        } catch (IOException e) {
        	TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600010, new Object[] { e.getLocalizedMessage() }, LOG, e);
        }
	}
	
	/**
	 * Returns false for a null artefact or when WSDL generation throws. Otherwise it returns the
	 * registry outcome, which stays true unless an existing registration had to be unpublished.
	 * The same-path check runs before the old service is removed, so a clash with a different
	 * artefact is reported before anything is torn down.
	 */
	private boolean exposeArtifact(IWebServiceArtifact artifact) throws IOException, XMLStreamException {
		boolean publishedTOUDDI = Boolean.TRUE;
		if (artifact == null) {
			return Boolean.FALSE;
		}
		failIfAnotherServiceOnSamePath(artifact);
		removeExistingService(artifact);
	    
		final IBOResource webService = artifact.getService();
		// Stored runtime data is used as the WSDL after the @@ENDPOINT@@ placeholder is replaced
		// with the current endpoint URI; null or empty data makes the WSDL be generated from the
		// artefact instead.
		String wsdlText = webService.getF_RESOURCEDATARUNTIME() == null ? null : new String(webService.getF_RESOURCEDATARUNTIME());
		if (wsdlText != null && !wsdlText.equals("")) {
			wsdlText = wsdlText.replaceAll("@@ENDPOINT@@", WsdlGenerator.getEndpointURI());
		} else {
			try{
				wsdlText = createWSDL(artifact);
			} catch (BankFusionException bfe){
				return Boolean.FALSE;
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(artifact.getService().getF_ARTEFACTID() + ":" + wsdlText);
		}
		String wsdlUrl = webService.getF_URL();
		String tns = webService.getF_NAMESPACE();
		LOG.debug(wsdlText);
		url2wsdlMap.put(wsdlUrl, wsdlText);
		// The artefact URL becomes the Axis service name, which ties this service to its
		// exposedArtifacts entry.
		String serviceName = getServiceNameForArtifact(artifact);
		AxisService populatedService = createAxisService(configurationContext, wsdlText, wsdlUrl, serviceName,tns, tns);
		exposedArtifacts.put(serviceName, artifact);
		populatedService.setParent(axisServiceGroup);
		axisServiceGroup.addService(populatedService);
	//*************** Publish the service to JUDDI ***************
	    if(IS_JUDDI_ENABLED){
	        // The registry is used only when a registry class is configured and the registry
	        // service reports RUNNING. The value object takes the wsdl:service name, the
	        // soap:address location as both endpoint and WSDL location, the wsdl:portType name and
	        // the definitions target namespace. Any existing registration is unpublished first,
	        // and the object is only queued here for the caller's batch publish.
	        if(!wsRegisteryService.getWebServiceRegistryClass().equals("") && wsRegisteryService.getStatus().equals(ServiceStatus.RUNNING.toString())){
				try{
					IWebServiceRegistry wsRegistery = wsRegisteryService.getWebServiceRegisteryFactory().getWebServiceRegistery(wsRegisteryService.getWebServiceRegistryClass());
					BFJAXRValueObject jaxrVO = new BFJAXRValueObject();
					Element serviceNameElement = BankFusionXMLUtils.getElement(wsdlText, WSDL_NAMESPACE_PREFIX+"service");
					String serviceName1 = BankFusionXMLUtils.getAttributeValue(serviceNameElement, SRV_NAME);
					jaxrVO.setServiceName(serviceName1);
					Element ServiceEndPoint = BankFusionXMLUtils.getElement(wsdlText,"soap:address");
					String endPoint = BankFusionXMLUtils.getAttributeValue(ServiceEndPoint, "location");
					jaxrVO.setEndPoint(endPoint);
					jaxrVO.setWsdlLocation(endPoint);
	
					Element portTypeElement = BankFusionXMLUtils.getElement(wsdlText,WSDL_NAMESPACE_PREFIX+"portType");
					String portTypeName = BankFusionXMLUtils.getAttributeValue(portTypeElement, SRV_NAME);
					jaxrVO.setPortTypeName(portTypeName);
	
					Element wsdlNameSpaceElement = BankFusionXMLUtils.getElement(wsdlText,WSDL_NAMESPACE_PREFIX+"definitions");
					String wsdlNameSpac = BankFusionXMLUtils.getAttributeValue(wsdlNameSpaceElement, "targetNamespace");
					jaxrVO.setWsdlNameSpace(wsdlNameSpac);
					if(wsRegistery.findWSDLLocation(jaxrVO) != null){
						LOG.info(" Unpublishing the Service :" + serviceName1 + " : Before publishing");
						publishedTOUDDI = wsRegistery.unpublishService(jaxrVO);
					}
					jaxrVOList.add(jaxrVO);
				}catch(Exception exp){
					LOG.error("Error while publishing to jUDDI :" + exp.getLocalizedMessage());
				}
	        }
	    }
	    else{
	    	LOG.info("jUDDI disabled");
	    }
	    return publishedTOUDDI;
    }

	/**
	 * Handles an artefact that now has a different URL. If the map holds the same artefact id
	 * under another key, that old path is removed. Otherwise whatever sits at the new URL is
	 * removed, which after failIfAnotherServiceOnSamePath is the same artefact or nothing. For
	 * example, artefact A moving from "/old" to "/new" removes "/old".
	 */
	private void removeExistingService(IWebServiceArtifact artifact) throws AxisFault {
	    String serviceName = getServiceNameForArtifact(artifact);
	    String oldPath = null;
	    IWebServiceArtifact service;
	    for (Iterator<String> iterator = exposedArtifacts.keySet().iterator(); iterator.hasNext();) {
	        final String servicePath = iterator.next();
	        service = exposedArtifacts.get(servicePath);
	        if (isTheSameService(service, artifact)) {
	        	if (!servicePath.equals(serviceName)) {
	        		oldPath = servicePath;
	        	}
	        	break;
	        }
        }
	    if (oldPath != null) {
	    	remove(oldPath);
	    } else {
	    	remove(serviceName);
	    }
    }

	/**
	 * Raises event 11600017 with both artefact ids and the URL when a different artefact already
	 * occupies this URL; re-exposing the same artefact at the same URL passes.
	 */
	private void failIfAnotherServiceOnSamePath(IWebServiceArtifact artifact) {
	    String serviceName = getServiceNameForArtifact(artifact);
	    IWebServiceArtifact service = exposedArtifacts.get(serviceName);
		if (service == null) {
			return;
		}
		if (!isTheSameService(service, artifact)) {
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600017, new Object[] { artifact.getService().getF_ARTEFACTID(), service.getService().getF_ARTEFACTID(), serviceName }, LOG);
		}
    }

	/**
	 * Services count as the same when their artefact ids match; URL and content are not compared.
	 */
	private boolean isTheSameService(IWebServiceArtifact wsArtefact1, IWebServiceArtifact wsArtefact2) {
		return wsArtefact1.getService().getF_ARTEFACTID().equals(wsArtefact2.getService().getF_ARTEFACTID());
	}

	/**
	 * The URL doubles as the Axis service name and the key in both maps.
	 */
	private String getServiceNameForArtifact(final IWebServiceArtifact artifact) {
	    return artifact.getService().getF_URL();
    }

	/**
	 * Reloads the endpoint profile before each generation so that the generated addresses use the
	 * current settings.
	 */
	private String createWSDL(IWebServiceArtifact artifact) {
	    getWSEndPoint();
	    WsdlGenerator.setWebServiceProfile(webServiceProfile);
	    WsdlGenerator gen = new WsdlGenerator(artifact, tagInfoFactory);
	    return gen.getWSDL();
    }

	@Override
	public boolean publish(String serviceId){
		final IWebServiceArtifact artifact = getServiceArtifact(serviceId, false);
        boolean publishedTOUDDI = Boolean.TRUE;
        boolean webServicePublish=Boolean.FALSE;
		try {
			if(null==webServiceProfile)
				getWSEndPoint();
			WsdlGenerator.setWebServiceProfile(webServiceProfile);
			webServicePublish = exposeArtifact(artifact);
	        if(IS_JUDDI_ENABLED && webServicePublish){
			    IWebServiceRegistry wsRegistery = wsRegisteryService.getWebServiceRegisteryFactory().getWebServiceRegistery(wsRegisteryService.getWebServiceRegistryClass());
			    publishedTOUDDI = wsRegistery.publishService(jaxrVOList);
			    jaxrVOList.clear();
            }
	        if(!webServicePublish)
	        	TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600021, new Object[] { " [WebService Publish Failed]"}, LOG);
	        if(!publishedTOUDDI)
	        	TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600021, new Object[] { " [Publish Failed to  to UDDI Registery]"}, LOG);
		} catch (AxisFault e) {
			LOG.error("Error will exposing Webservice artifact " + artifact.getService().getF_ARTEFACTID());
			LOG.error("Check if all the Request and Response XSD's are published");
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600010, new Object[] { "Error will exposing Webservice artifact " + artifact.getService().getF_ARTEFACTID() + " Ensure Request and Response XSD's are published" }, LOG, e);
		} catch (XMLStreamException e) {
        	TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600011, new Object[] { e.getLocalizedMessage() }, LOG, e);
        } catch (IOException e) {
        	TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600010, new Object[] { e.getLocalizedMessage() }, LOG, e);
        }
        return publishedTOUDDI;
	}
	
	@Override
	public IWebServiceArtifact getServiceArtifact(String serviceId, boolean ignoreFinderException) {
		IPersistenceObjectsFactory pFactory = getPersistenceFactory();
		IBOResource wsResource = (IBOResource)repService.getResource(serviceId, Integer.valueOf(20), ignoreFinderException);
		if(wsResource == null){
			return null;
		}
		WebServiceArtifactFactory loader = new WebServiceArtifactFactory(pFactory);
		loader.setWebService(wsResource);
		return repService.getWebServiceArtifact(wsResource.getF_ARTEFACTID(), loader);
	}

	@Override
	public boolean unpublish(String serviceId){
	    boolean unPublishedFromUDDI = false;
		IWebServiceArtifact artifact = getServiceArtifact(serviceId, true);
		if(artifact == null){
			return unPublishedFromUDDI;
		}
		String serviceName = getServiceNameForArtifact(artifact);
		try {
			unPublishedFromUDDI = unexposeArtifact(serviceName);
		} catch (AxisFault e) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600007, new Object[] { e.getLocalizedMessage() }, LOG, e);
		}
		return unPublishedFromUDDI;
	}

	@Override
	public String getWsdlForPath(String path) {
		return url2wsdlMap.get(path);
	}

	@Override
	public void initAxis(ConfigurationContext configurationContext) throws WebServiceInitialisationException {
		setConfigurationContext(configurationContext);
		startWebServicesIfReady();
	}
	
	/**
	 * Also caches the AxisConfiguration that unexposeService and stop use for removals.
	 */
	protected void setConfigurationContext(ConfigurationContext configurationContext) {
		this.configurationContext = configurationContext;
		this.axisConfiguration = configurationContext.getAxisConfiguration();
	}

	/**
	 * Builds the service from the WSDL, applies the descriptor template, then renames it to the
	 * artefact URL. The rename comes after populateService, so any name from the WSDL or the
	 * template is replaced and the map and group keys agree. The flags mark the WSDL as supplied
	 * and its schema locations as already adjusted.
	 */
	protected AxisService createAxisService(ConfigurationContext configurationContext, String wsdlText, String wsdlUrl, String serviceName, String targetNamespace, String schematargetNamespace) throws IOException, XMLStreamException {
	    AxisService wsdlBasedService = getWsdlBasedService(wsdlText, wsdlUrl);
		wsdlBasedService.setParent(axisServiceGroup);
		populateService(configurationContext, wsdlBasedService, targetNamespace);
		wsdlBasedService.setName(serviceName);
		wsdlBasedService.setTargetNamespace(targetNamespace);
		wsdlBasedService.setSchemaTargetNamespace(schematargetNamespace);
		wsdlBasedService.setElementFormDefault(true);
		wsdlBasedService.setWsdlFound(true);
		wsdlBasedService.setCustomWsdl(true);
		wsdlBasedService.setElementFormDefault(true);
		wsdlBasedService.setSchemaLocationsAdjusted(true);
		wsdlBasedService.setActive(true);
	    return wsdlBasedService;
    }

	@Override
	public void destroyAxis() throws WebServiceInitialisationException {
		Iterator services = axisServiceGroup.getServices();
		boolean allOK = true;
		while (services.hasNext()) {
			final AxisService axisSerice = (AxisService) services.next();
			axisSerice.setActive(false);
			try {
	            axisServiceGroup.removeService(axisSerice.getName());
            } catch (AxisFault axisFault) {
            	allOK = false;
            }
		}
		if(!allOK) {
			throw new WebServiceInitialisationException("Problem stopping some of the services");
		}
	}

	@Override
	public OMElement invoke(MessageContext inMessage, MessageContext outMessage, SOAPFactory soapFactory, String userLocator)  throws WebServiceInvokationException, AxisFault{

		final AxisService service = inMessage.getAxisService();
		final AxisOperation axisOperation = inMessage.getAxisOperation();
		final QName axisOperationName = axisOperation.getName();
		final String axisOperationNameLocalPart = axisOperationName.getLocalPart();

		final SOAPEnvelope inMessageSoapEnvelope = inMessage.getEnvelope();
		Map<String, String> nameSpaceMapping = new HashMap<String, String>();
		WebServiceUtilsHelper.getNameSpaceMappingForCompleteXML(inMessageSoapEnvelope.cloneOMElement(), nameSpaceMapping);
		final SOAPBody inMessageBody = inMessageSoapEnvelope.getBody();
		final Iterator<OMNamespace> nsIterator = inMessageSoapEnvelope.getAllDeclaredNamespaces();
		// Declaring the envelope prefixes on the body lets request elements serialised later in
		// getMicroflowParameters still resolve prefixes that were declared only on the envelope.
		while(nsIterator.hasNext()){
			OMNamespace nameSpace = nsIterator.next();
			inMessageBody.declareNamespace(nameSpace.getNamespaceURI(), nameSpace.getPrefix());
		}

		//prepare the response message
		final AxisConfiguration axisConfiguration = configurationContext.getAxisConfiguration();
		final String outMessageAxisMessageName = outMessage.getAxisMessage().getName();
		outMessage.setTransportOut(axisConfiguration.getTransportOut("http"));

		final String messageExchangePattern = axisOperation.getMessageExchangePattern();

		final String serviceName = service.getName();
		return invoke(soapFactory, userLocator, axisOperationNameLocalPart, inMessageBody, outMessageAxisMessageName, messageExchangePattern, serviceName,nameSpaceMapping);
	}

	private OMElement invoke(SOAPFactory soapFactory, String userLocator, String axisOperationNameLocalPart, final SOAPBody inMessageBody, String outMessageAxisMessageName, String messageExchangePattern, String serviceName, Map<String, String> nameSpaceMapping)  throws WebServiceInvokationException{
		// The artefact is found by Axis service name, and the operation is matched to the first
		// microflow whose id equals the operation's local name. If validating the extracted
		// parameters returns any entries, those entries become the response and the microflow is
		// not run. An unknown service, an artefact without microflows or an unmatched operation
		// each throw WebServiceInvokationException.
		OMElement retValue;
		IWebServiceArtifact artifactToInvoke = exposedArtifacts.get(serviceName);
		if (artifactToInvoke != null) {
			List<IBOWebServiceMicroflows> serviceMicroflowsList = artifactToInvoke.getMicroflows();
			if (serviceMicroflowsList != null && !serviceMicroflowsList.isEmpty()) {
				String mfID;
				for (IBOWebServiceMicroflows iboWebServiceMicroflows : serviceMicroflowsList) {
					mfID = iboWebServiceMicroflows.getF_MicroflowID();
					if (axisOperationNameLocalPart.equals(mfID)) {
						try {
							Map<String, TagValueObject> complexTypesAsXml = getMicroflowParameters(mfID, inMessageBody);
							Map<String, String> returnXml = ComplexTypeValidator.validateXMLMessages(complexTypesAsXml, true);
							if(returnXml.isEmpty())
							   returnXml = executeMF(mfID, complexTypesAsXml, userLocator,nameSpaceMapping,serviceName);
							retValue = createOutgoingMessage(returnXml, soapFactory, outMessageAxisMessageName, messageExchangePattern,serviceName);
							return retValue;
						} catch (BankFusionException t) {
							throw new WebServiceInvokationException(t);
						} catch (XMLStreamException e) {
							throw new WebServiceInvokationException(e);
						}
					}
				}
				throw new WebServiceInvokationException("Cannot find operation with name:" + axisOperationNameLocalPart + " for service:" + serviceName);
			} else {
				LOG.error("Cannot find microflows for service with name:" + serviceName);
				final WebServiceInvokationException wsie = new WebServiceInvokationException("Cannot find microflows for service with name:" + serviceName);
				throw wsie;
			}
		} else {
			throw new WebServiceInvokationException("Cannot find service with name:" + serviceName);
		}
	}
	
	/**
	 * For robust-in-only exchanges it returns an empty element named after the output message,
	 * before any null check. Otherwise each returned XML string is parsed, renamed to its map key
	 * and put under the fixed "ns" namespace. Services named in SkipAppWebServiceName keep their
	 * own namespace. For example, {"Rs":"<x>1</x>"} becomes <ns:Rs>1</ns:Rs> inside the output
	 * element.
	 */
	private OMElement createOutgoingMessage(Map<String, String> returnXml, SOAPFactory fac, String axisMessageName, String messageExchangePattern,String serviceName) throws XMLStreamException, WebServiceInvokationException{
		final OMNamespace targetSchemaNamespace = fac.createOMNamespace("http://webservices.bankfusion.fennomex.com", "ns");
		final String appServiceName = BankFusionPropertySupport.getProperty("SkipAppWebServiceName", "");
		if( "http://www.w3.org/ns/wsdl/robust-in-only".equals(messageExchangePattern)){
			return fac.createOMElement(axisMessageName, targetSchemaNamespace);
		}

		final OMElement bodyChild = fac.createOMElement(axisMessageName, targetSchemaNamespace);
		if(returnXml == null){
			throw new WebServiceInvokationException("No XML was returned");
		}
		for (Iterator<String> tagIds = returnXml.keySet().iterator(); tagIds.hasNext();) {
			final String tagId = tagIds.next();
			final String xml =  returnXml.get(tagId);
			OMElement element = AXIOMUtil.stringToOM(xml);
			element.setLocalName(tagId);
			if(!appServiceName.equals(serviceName)){
				element.setNamespace(targetSchemaNamespace);
			}
			bodyChild.addChild(element);
		}

		return bodyChild;
	}


	/**
	 * Extracts the microflow's tag information in its own short transaction, using the endpoint
	 * URI from webServiceProfile, so the profile must already be set. Only the first child of the
	 * SOAP body is read. Each of its child elements is matched to a tag by local name, and the
	 * serialised element becomes that tag's value.
	 */
	private Map<String, TagValueObject> getMicroflowParameters(String mfID, SOAPBody body) throws XMLStreamException{
		final Map<String, TagValueObject> params = new HashMap<String, TagValueObject>();

		this.getRepositoryService().getPersistenceFactory().beginTransaction();
		Map<String, List<TagValueObject>> tags = this.tagInfoFactory.getMicroflowTagInformation().extractMicroflowTags(mfID, webServiceProfile.getWSEndPointURI());
		this.getRepositoryService().getPersistenceFactory().commitTransaction();
		
		if(tags == null  || tags.isEmpty()){
			return params;
		}
		// The tags under "019" are copied so that removing matched tags below leaves the extracted
		// map untouched.
		List<TagValueObject> mfTags = new ArrayList<TagValueObject>(tags.get("019"));
		final Iterator bodyChildren = body.getChildElements();
		final OMElement requestElement = bodyChildren.hasNext() ? (OMElement) bodyChildren.next() : null;	//Take only first child element.
		if(requestElement == null){
			return params;
		}
		for (Iterator<OMNode> msgTags = requestElement.getChildElements(); msgTags != null && msgTags.hasNext();) {
			OMNode msgTag = msgTags.next();
			if(msgTag instanceof OMElement){
				OMElement tag = (OMElement)msgTag;
				OMNamespace nameSpace = null;
				
				// Namespaces from the body and the request element are declared on each parameter
				// element so that its serialised form still carries the prefixes it uses.
				final Iterator<OMNamespace> nsIterator = body.getAllDeclaredNamespaces();
    	 		Iterator<OMNamespace> nsIteratorRqElmnt= requestElement.getAllDeclaredNamespaces();
    
    	 		while(nsIterator.hasNext()){
    	 			nameSpace = nsIterator.next();
    		    	tag.declareNamespace(nameSpace.getNamespaceURI(), nameSpace.getPrefix());
    		    }
    	 		while(nsIteratorRqElmnt.hasNext()){
    	 			nameSpace = nsIteratorRqElmnt.next();
    		    	tag.declareNamespace(nameSpace.getNamespaceURI(), nameSpace.getPrefix());
    		    }
				
			    final String   tagName  = tag.getLocalName();
			    
			    //searches for the correspondent tag from the list of tags extracted for the microflow
			    TagValueObject mfTag = getTag(tagName, mfTags);
			    if(mfTag == null){
			    	// Elements with no matching tag are skipped; because a matched tag is removed
			    	// from the list, a repeated element name fills only its first occurrence.
			    	continue;
			    }
			    mfTags.remove(mfTag);
				// toStringWithConsume serialises the element and consumes its underlying stream,
				// so the element cannot be read again afterwards.
				mfTag.setValue(tag.toStringWithConsume());
				params.put(mfTag.getTagName(), mfTag);				
			}
		}
		return params;
	}
	
	/**
	 * Linear search by exact tag name; returns null for a null name, a null or empty list, or no
	 * match.
	 */
	private TagValueObject getTag(String tagName, List<TagValueObject> mfTags){
		if(tagName == null || mfTags == null || mfTags.isEmpty()){
	    	return null;
	    }
		for(TagValueObject tag : mfTags){
			if(tagName.equals(tag.getTagName())){
				return tag;
			}
		}
		return null;
	}

	public void setLoginProvider(ISystemLoginProvider loginProvider) {
		this.loginProv = loginProvider;
	}

	/**
	 * Builds command request 131 with the user locator, microflow id and correlation id, passes
	 * the parameters, namespace mapping and service name in its data map, and runs it
	 * synchronously. A Throwable result is wrapped, and a BankFusionException returned as data is
	 * rethrown as it is. Output is read from key "414", and from "281" when that map is empty.
	 */
	protected Map<String, String> executeMF(String mfId, Map<String, TagValueObject> complexTypesAsXml, String userLocator, Map<String,String> namespaceMapping, String serviceName)  throws WebServiceInvokationException{

		//Invoke the microflow
		final IMessagingFactory factory = getMessageFactory();
		final ICommandRequest commandHelper = factory.getCommandHelper(131);
		commandHelper.getHeader().setUserLocator(userLocator);
		commandHelper.getHeader().setMfID(mfId);
		//setting correlation ID in the CommandRequest
		String correlationID = BankFusionThreadLocal.getCorrelationID();
		// A null or empty thread-local correlation id is sent as null rather than as an empty
		// string.
		if(correlationID != null && !"".equalsIgnoreCase(correlationID)){
			commandHelper.getHeader().setCorrelationID(correlationID);
		}
		else{
			//in case of webservice when correlationID is not set it should be set as null.
			commandHelper.getHeader().setCorrelationID(null);
		}

		final HashMap cmdData = new HashMap();
		cmdData.put("281", complexTypesAsXml);
		cmdData.put("095", Boolean.TRUE);
		cmdData.put("070", new HashMap());
		cmdData.put("NSMAPPING", namespaceMapping);
		cmdData.put(CommonConstants.SERVICE_NAME, serviceName);
		commandHelper.setData(cmdData);
		final Object obj = execute(commandHelper);
		if(obj instanceof Throwable){
			throw new WebServiceInvokationException((Throwable)obj);
		}
		final ICommandResponse response = (ICommandResponse) obj;
		final Object data = response.getData();
		if(data instanceof BankFusionException){
			// This compiles without a throws clause, so BankFusionException is unchecked; invoke
			// catches it and wraps it.
			throw(BankFusionException)data;
		}
		final Map<String, Object> map = (Map<String, Object>) data;
		Map<String, String> returnXml = (Map<String, String>) map.get("414");
		if(returnXml.isEmpty()){
			returnXml = (Map<String, String>) map.get("281");
		}
		return returnXml;
	}

	private Object execute(ICommandRequest commandHelper){
		return CommandExecuter.executeCommand(commandHelper).getOutgoingMessage();
	}

	private IMessagingFactory getMessageFactory(){
		return messageFactory;
	}

	public void setMessageFactory(IMessagingFactory msgFactory){
		this.messageFactory = msgFactory;
	}

	/**
	 * The WSDL text becomes bytes in the platform default charset. The custom locator resolves
	 * imported complex type schemas relative to wsdlUrl, which is also set as the document base
	 * URI.
	 */
	private AxisService getWsdlBasedService(String wsdlText, String wsdlUrl) throws AxisFault {
		final InputStream wsdlAsStream = new ByteArrayInputStream(wsdlText.getBytes());
		final WSDL11ToAxisServiceBuilder wsdl2AxisServiceBuilder = new WSDL11ToAxisServiceBuilder(wsdlAsStream, null, null);
		final WebServiceServiceWSDLLocator webServiceServiceWSDLLocator = new WebServiceServiceWSDLLocator(wsdlAsStream, wsdlUrl, complexTypesImportInputSourceProvider);
		wsdl2AxisServiceBuilder.setCustomWSDLResolver(webServiceServiceWSDLLocator);
		wsdl2AxisServiceBuilder.setCustomResolver(webServiceServiceWSDLLocator);
		wsdl2AxisServiceBuilder.setDocumentBaseUri(wsdlUrl);
		return wsdl2AxisServiceBuilder.populateService();
	}

	/**
	 * Fills the descriptor template with the target namespace, parses it into an OM tree and lets
	 * Axis ServiceBuilder apply it to the WSDL-based service.
	 */
	private void populateService(ConfigurationContext configCtx , AxisService wsdlBasedService, String targetNamespace) throws XMLStreamException, IOException {
		final InputStream serviceXmlStream =  new DeploymentHelper(encryptionLevel).getServiceXMLStream(AXIS_SERVICE, targetNamespace);

		final DescriptionBuilder builder =  new DescriptionBuilder(serviceXmlStream, configCtx);
		final OMElement rootElement = builder.buildOM();

		ServiceBuilder serviceBuilder = new ServiceBuilder(configCtx, wsdlBasedService);
		serviceBuilder.populateService(rootElement);
	}

	/**
	 * Reads webservice.encryption.level with a default of "2"; a null or non-numeric value, such
	 * as "abc", falls back to 2.
	 */
	private int getWebserviceEncryptionLevel() {
		final String encrLevel = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "webservice.encryption.level", "2");
		if(encrLevel == null){
			return DEFAULT_ENCRYPTION_LEVEL;
		}
		try {
			return Integer.parseInt(encrLevel);
		} catch (NumberFormatException e) {
			if(LOG.isDebugEnabled()){
				LOG.debug("Error occurred while parsing encryption level, setting encryption to default level");
			}
			return DEFAULT_ENCRYPTION_LEVEL;
		}
	}

	/**
	 * Requires persFactoryProvider to be set, either by the constructor or by initAll during
	 * start.
	 */
	private IPersistenceObjectsFactory getPersistenceFactory(){
		return persFactoryProvider.getPersistenceFactory();
	}

	/**
	 * A value set here is overwritten the next time start or startAxis re-reads the property.
	 */
	public void setEncryptionLevel(int encryptionLevel) {
		this.encryptionLevel = encryptionLevel;
	}

	public int getEncriptionLevel() {
		return encryptionLevel;
	}
	
  /**
   * Returns the stored factory when one is set, and otherwise builds a new one on each call
   * without storing it.
   */
  public static WebServiceRegistryFactory getWebServiceRegistryFactory(){
      if(webServiceRegistryFactory == null){
      	return new WebServiceRegistryFactory();
      }else
          return webServiceRegistryFactory;
  }
  
  /**
   * Lazily resolves the RepositoryService through the service manager and caches it statically; it
   * is separate from the instance field repService.
   */
  private static IRepositoryService getRepositoryService(){
      if(repositoryService == null){
          IServiceManager serviceManager =  ServiceManagerFactory.getInstance().getServiceManager();
          repositoryService = (IRepositoryService)serviceManager.getServiceForName("RepositoryService");
      }
      return repositoryService;
  } 
  
  /**
   * Boolean.parseBoolean returns true only for "true" in any letter case, so any other value
   * disables jUDDI.
   */
  private static boolean isjUDDIEnabled(){
		String isJuddiEnable = BankFusionPropertySupport.getProperty("conf/serverstartup.properties", "juddi.enable", "false");
		Boolean juddiEnable = Boolean.parseBoolean(isJuddiEnable);
		return juddiEnable.booleanValue();
  }
  
  /**
   * An empty or non-numeric property gives 2 connections per host; "10" gives 10.
   */
  private int maxHttpClientConnection() {
    String maxHttpClient = BankFusionPropertySupport.getProperty("conf/bankfusion.properties","bankfusion.webService.maxHttpClientConnection", "");
    if("".equalsIgnoreCase(maxHttpClient))
      return 2;
        try {
          return Integer.valueOf(maxHttpClient).intValue();
        }catch(NumberFormatException ne){
          LOG.info("Invalid Max Http Client connection value. default value has been used");
        }
    return 2;
  }
  
  /**
   * Registers an external gateway service named by two serverstartup properties, which must both
   * be non-empty. Its WSDL is read, the endpoint and port type are looked up by service name, any
   * existing registration is unpublished, and the entry is published at once. Only WSDLException
   * is caught. Returns true only when that publish succeeds.
   */
  private boolean registerWPSServiceGateWayToJUDDI(){
      boolean publishedTOUDDI = false;
	  if(IS_JUDDI_ENABLED){
	      if(!wsRegisteryService.getWebServiceRegistryClass().equals("") && wsRegisteryService.getStatus().equals(ServiceStatus.RUNNING.toString())){
	      	  //*************** Form BFJAXRValueObject *************
	      	  String serviceGateWayWSDLURL = BankFusionPropertySupport.getProperty("conf/serverstartup.properties", "WPS.serviceGateWayWSDLURL", "");
	      	  String serviceGateWayServiceName = BankFusionPropertySupport.getProperty("conf/serverstartup.properties", "WPS.serviceGateWayServiceName", "");
		      	  if(!serviceGateWayWSDLURL.equals("") && !serviceGateWayServiceName.equals("")){
				      try{
				      	WSDLHelper wsdlHelper = new WSDLHelper();
				      	wsdlHelper.readWSDL(serviceGateWayWSDLURL);
				      	// This local list hides the field, so the publish here carries only the
				      	// gateway entry and leaves queued artefact entries alone.
				      	final List jaxrVOList = new ArrayList();
				      	IWebServiceRegistry wsRegistery = wsRegisteryService.getWebServiceRegisteryFactory().getWebServiceRegistery(wsRegisteryService.getWebServiceRegistryClass());
				      	BFJAXRValueObject jaxrVO = new BFJAXRValueObject();
				      	jaxrVO.setServiceName(serviceGateWayServiceName);
				      	jaxrVO.setEndPoint(wsdlHelper.getEndPointURL(serviceGateWayServiceName));
	                    jaxrVO.setWsdlLocation(serviceGateWayWSDLURL);
	                    jaxrVO.setPortTypeName(wsdlHelper.getPortType(serviceGateWayServiceName).getQName().getLocalPart());
	                    jaxrVO.setWsdlNameSpace(wsdlHelper.getTargetNameSpace());
	                    if(wsRegistery.findWSDLLocation(jaxrVO) != null){
							if(LOG.isInfoEnabled())
								LOG.info(" Unpublishing the Service :" + serviceGateWayServiceName + " : Before publishing");
							wsRegistery.unpublishService(jaxrVO);
	                    }
	                    if(LOG.isInfoEnabled())
	                    	LOG.info(" Registering WPS ServiceGateWay to JUDDI ");
	                    jaxrVOList.add(jaxrVO);
	                    publishedTOUDDI = wsRegistery.publishService(jaxrVOList);
	                    if(LOG.isInfoEnabled())
	                    	LOG.info("Successfully registering WPS ServiceGateWay to JUDDI ");
				      }catch(WSDLException exp){
				          LOG.error("Error  Reading ServiceGateWay WSDL :" + exp.getLocalizedMessage());
			              }	 
		      	  }
	        	 else
	        		 LOG.info("ServiceGateWay WSDL Location and ServiceName is not registered");   
	      	  }
      	}
	  return publishedTOUDDI;
  }  
  private boolean exposePhysicalWSDL(String location){
      final List jaxrVOList = new ArrayList();
      BFJAXRValueObject jaxrVO = new BFJAXRValueObject();
      boolean publishedTOUDDI = false;
      if(IS_JUDDI_ENABLED){
          if (!wsRegisteryService.getWebServiceRegistryClass().equals("") && wsRegisteryService.getStatus().equals(ServiceStatus.RUNNING.toString())) {
      		try {
      			InputStream inStream = BankFusionResourceSupport.getResourceLoader().getInputStreamResource(location);      			
      			BufferedReader buffReader = new BufferedReader(new InputStreamReader(inStream));
      			// Lines are joined with no separator, so the text handed on has no line breaks.
      			String tmp = buffReader.readLine();
      			StringBuffer strBuff = new StringBuffer();
      			while(tmp != null){
      				strBuff.append(tmp);
      				tmp = buffReader.readLine();
      			}
                IWebServiceRegistry wsRegistery = wsRegisteryService.getWebServiceRegisteryFactory().getWebServiceRegistery(wsRegisteryService.getWebServiceRegistryClass());
                String wsdlText = strBuff.toString();
                wsdlText  = wsdlText.replaceAll("@@HOST@@", WsdlGenerator.getWSHost());
                wsdlText = wsdlText.replaceAll("@@PORT@@", Integer.toString(WsdlGenerator.getWSPort()));
                Element serviceNameElement = BankFusionXMLUtils.getElement(wsdlText, "service");
                String serviceName = BankFusionXMLUtils.getAttributeValue(serviceNameElement, SRV_NAME);
                jaxrVO.setServiceName(serviceName);
                Element ServiceEndPoint = BankFusionXMLUtils.getElement(wsdlText,"soap:address");
                String endPoint = BankFusionXMLUtils.getAttributeValue(ServiceEndPoint, "location");
                jaxrVO.setEndPoint(endPoint);
                jaxrVO.setWsdlLocation(endPoint);
                Element portTypeElement = BankFusionXMLUtils.getElement(wsdlText,"portType");
                String portTypeName = BankFusionXMLUtils.getAttributeValue(portTypeElement, SRV_NAME);
                jaxrVO.setPortTypeName(portTypeName);
                Element wsdlNameSpaceElement = BankFusionXMLUtils.getElement(wsdlText,"definitions");
                String wsdlNameSpac = BankFusionXMLUtils.getAttributeValue(wsdlNameSpaceElement, "targetNamespace");
                jaxrVO.setWsdlNameSpace(wsdlNameSpac);
                if(wsRegistery.findWSDLLocation(jaxrVO) != null){
	                LOG.info(" Unpublishing the Service :" + serviceName + " : Before publishing");
	                wsRegistery.unpublishService(jaxrVO);
                }
                jaxrVOList.add(jaxrVO);
                publishedTOUDDI = wsRegistery.publishService(jaxrVOList);
      		} catch (Exception exp) {
                LOG.error("Error while adding to JAXRVOList :" + exp.getLocalizedMessage());
      		}
          }
      }
      return publishedTOUDDI;
  }
  
  /**
   * Returns "namespace/schemaName" for an XSD artefact id, or null for an unknown id or before
   * startWebServices has filled the map.
   */
  public String getAttributeSchemaTypeName(String artefactID){
	 return attributeSchemaTypeMap.get(artefactID);
  }
}
