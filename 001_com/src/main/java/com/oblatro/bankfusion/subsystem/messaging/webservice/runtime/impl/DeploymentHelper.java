/*
 * Builds Axis2 web services from service descriptor resources and registers them with the
 * configuration. Each descriptor is read as text. Depending on the encryption level given at
 * construction, a Rampart policy fragment is inserted before the descriptor's last closing service
 * tag, and the fragment's empty sp:Header element is given the target namespace. exposeWebservice
 * builds a service straight from that descriptor. exposeWebserviceUsingWsdl first builds the
 * service from a WSDL resource whose @@HOST@@ and @@PORT@@ placeholders are filled in, then
 * applies the descriptor to it and registers it. The exposeXxxService methods are fixed pairings
 * of WSDL path, base URI, service name and descriptor for that second path.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.IDeploymentHelper;
import com.fennomex.bankfusion.boundary.outward.BankFusionResourceSupport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.deployment.DeploymentEngine;
import org.apache.axis2.deployment.DescriptionBuilder;
import org.apache.axis2.deployment.ServiceBuilder;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.WSDL11ToAxisServiceBuilder;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DeploymentHelper implements IDeploymentHelper {

    public static final String AXIS_SERVICE = "conf/webservices/axis-service.xml";
    public static final String AXIS_LOGIN_SERVICE = "conf/webservices/loginservice.xml";
    public static final String AXIS_LOGOUT_SERVICE = "conf/webservices/logoutservice.xml";
    public static final String AXIS_RADIUS_AUTHENTICATION_SERVICE = "conf/webservices/RadiusAuthenticationService.xml";
    public static final String DFA_INDICATOR_SERVICE = "conf/webservices/DFAIndicatorService.xml";
    public static final String KEEP_USER_SESSION_ALIVE_SERVICE = "conf/webservices/KeepUserSessionAliveService.xml";
    public static final String AXIS_SESSION_AVAILABILITY_SERVICE = "conf/webservices/SessionAvailabilityService.xml";
    /**
     * Written into the policy's sp:Header on both expose paths, and set as the target namespace of
     * WSDL-based services; their schema namespace is this value plus "/xsd".
     */
    public static final String TARGET_NAMESPACE = "http://security.webservices.bankfusion.fennomex.com";
    /**
     * Prefix only: getRampartConfigResourceStream appends "-1.xml" or "-2.xml" to choose the
     * policy file for the encryption level.
     */
    public static final String RAMPART_CONFIG = "conf/webservices/rampart-config";
    private static final transient Log LOG = LogFactory.getLog(DeploymentHelper.class.getName());
    private final BankFusionResourceSupport resourceLoader;
    /**
     * 0 adds no policy, 1 selects the "-1.xml" policy, and any other value selects the "-2.xml"
     * policy.
     */
    private final int encryptionLevel;

    /**
     * The resource loader is fetched once here and used for every descriptor and policy lookup
     * made by this instance.
     */
    public DeploymentHelper(int encryptionLevel) {
        this.resourceLoader = BankFusionResourceSupport.getResourceLoader();
        this.encryptionLevel = encryptionLevel;
    }

    /**
     * Returns the descriptor with the policy inserted, as an in-memory stream. At level 0 the
     * policy text is empty, so the descriptor comes back unchanged except that its lines are
     * joined.
     */
    public InputStream getServiceXMLStream(String baseServiceFileName, String targetNamespace) throws IOException {
        InputStream baseServiceFileStream = resourceLoader.getInputStreamResource(baseServiceFileName);

        // Get the rampart-config as a string.
        String rampartConfig = getRampartConfig(targetNamespace);
        if (rampartConfig == null) {
            return baseServiceFileStream;
        }

        // Read the base service file into a string.
        StringBuilder configStringBuilder = new StringBuilder();
        // Lines are appended without separators, so the descriptor's line breaks are dropped; the
        // reader decodes with the platform default charset.
        BufferedReader inStream = new BufferedReader(new InputStreamReader(baseServiceFileStream));
        String line = inStream.readLine();
        while (line != null) {
            configStringBuilder.append(line);
            line = inStream.readLine();
        }
        // Find last end tag.
        int insertIndex = configStringBuilder.lastIndexOf("</service>");

        // Insert the rampart config before the closing service tag.
        configStringBuilder.insert(insertIndex, rampartConfig);

        // The full descriptor string is built for logging only when debug output is enabled.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Service.xml --->");
            LOG.debug(configStringBuilder.toString());
        }

        // getBytes encodes with the platform default charset, the same one the reader above
        // decoded with.
        return new ByteArrayInputStream(configStringBuilder.toString().getBytes());

    }

    /**
     * Reads the policy file for the current level into one string. Returns an empty string rather
     * than null when no policy stream is obtained, so callers can insert or encode the result
     * directly.
     */
    private String getRampartConfig(String targetNamespace) throws IOException {
        // Get the resource stream for appropriate rampart-config file.
        InputStream rampartConfigStream = getRampartConfigResourceStream();
        if (rampartConfigStream == null) {
            return "";
        }

        // a reader for the ramparConfigStream
        BufferedReader rampartConfigReader = new BufferedReader(new InputStreamReader(rampartConfigStream));
        // Build the rampartConfig string
        StringBuilder stringBuilder = new StringBuilder();
        String line = rampartConfigReader.readLine();
        while (line != null) {
            // Only a line that is exactly <sp:Header/> after trimming is rewritten. With namespace
            // N it becomes <sp:Header Namespace="N"/> and loses its indentation. A header written
            // any other way, or sharing a line with other tags, is kept as it is.
            if (line.trim().equals("<sp:Header/>")) {
                // add the namespace attribute to Header
                line = "<sp:Header Namespace=\"" + targetNamespace + "\"/>";
            }

            stringBuilder.append(line);
            line = rampartConfigReader.readLine();
        }

        String rampartConfig = stringBuilder.toString();

        return rampartConfig;
    }

    /**
     * Maps encryptionLevel to a policy resource and returns null for level 0.
     */
    private InputStream getRampartConfigResourceStream() {
        InputStream rampartConfigStream = null;

        switch (encryptionLevel) {
            case 0: {
                // Do nothing.
                return null;
            }

            case 1: {
                rampartConfigStream = resourceLoader.getInputStreamResource(RAMPART_CONFIG + "-1.xml");
                break;
            }

            // default sits above case 2 and falls into it, so levels such as 3 or -1 use the
            // level-2 policy.
            default:
            case 2: {
                rampartConfigStream = resourceLoader.getInputStreamResource(RAMPART_CONFIG + "-2.xml");
            }
        }

        return rampartConfigStream;
    }

    /**
     * Exposes only the policy fragment, with its header namespace set, encoded in the platform
     * default charset; at level 0 the stream is empty.
     */
    public InputStream getRampartConfigInputStream(final String targetNamespace) throws IOException {
        return new ByteArrayInputStream(getRampartConfig(targetNamespace).getBytes());
    }

    /**
     * Builds the service from the policy-augmented descriptor at serviceXmlPath and adds it to the
     * configuration, always using TARGET_NAMESPACE for the policy header.
     */
    @Override
    public AxisService exposeWebservice(final ConfigurationContext configurationContext, final String serviceXmlPath) throws IOException, AxisFault {

        AxisConfiguration axisConfiguration = configurationContext.getAxisConfiguration();
        InputStream serviceXmlInputStream = getServiceXMLStream(serviceXmlPath, TARGET_NAMESPACE);
        AxisService service = DeploymentEngine.buildService(serviceXmlInputStream, configurationContext);
        axisConfiguration.addService(service);
        return service;

    }

    /**
     * Order matters here. The WSDL-derived service must exist before ServiceBuilder applies the
     * descriptor to it. Name, namespaces and WSDL flags are set after that, so these are the
     * values the service keeps. Registration comes last.
     */
    @Override
    public AxisService exposeWebserviceUsingWsdl(final ConfigurationContext configContext, final String serviceWsdlPath, final String wsdlUrl,
            final String serviceName, final String serviceXmlLocation) throws IOException, AxisFault, XMLStreamException {
        // Keys are placeholder names without the @@ markers; getFilteredStream adds the markers
        // when it replaces them.
        final HashMap<String, String> params = new HashMap<String, String>();
        // Replace @@HOST@@ placeholder with the webservice host.
        params.put("HOST", WsdlGenerator.getWSHost());
        // Replace @@PORT@@ placeholder with the webservice port.
        params.put("PORT", Integer.toString(WsdlGenerator.getWSPort()));

        // Generate the required WSDL as an inputstream.
        InputStream wsdlAsStream = getFilteredStream(getClass().getResourceAsStream(serviceWsdlPath), params);

        // Get the axis service from WSDL.
        WSDL11ToAxisServiceBuilder wsdl2AxisServiceBuilder = new WSDL11ToAxisServiceBuilder(wsdlAsStream, null, null);

        // The WSDL arrives as a stream with no location of its own, so the builder is given
        // wsdlUrl, for example "/LoginService", as its document base URI.
        wsdl2AxisServiceBuilder.setDocumentBaseUri(wsdlUrl);
        AxisService wsdlBasedService = wsdl2AxisServiceBuilder.populateService();

        // Get the service xml as an input stream.
        InputStream serviceXmlStream = new DeploymentHelper(encryptionLevel).getServiceXMLStream(serviceXmlLocation, TARGET_NAMESPACE);

        // Create the OM (which is effectively an XML chunk representation)
        DescriptionBuilder builder = new DescriptionBuilder(serviceXmlStream, configContext);
        // The descriptor is parsed into an element tree here because ServiceBuilder populates the
        // existing WSDL-based service from an element, not from a stream.
        OMElement rootElement = builder.buildOM();

        // Populate the WSDL based service from the service xml.
        ServiceBuilder serviceBuilder = new ServiceBuilder(configContext, wsdlBasedService);
        serviceBuilder.populateService(rootElement);

        wsdlBasedService.setName(serviceName);
        wsdlBasedService.setTargetNamespace(TARGET_NAMESPACE);
        wsdlBasedService.setSchemaTargetNamespace(TARGET_NAMESPACE + "/xsd");
        wsdlBasedService.setElementFormDefault(true);

        // Set the parameter required to configure WSDL.
        wsdlBasedService.setWsdlFound(true);
        // Marks the service as having a supplied WSDL, so the loaded WSDL is treated as the
        // service's own.
        wsdlBasedService.setCustomWsdl(true);

        // Add other parameters.
        wsdlBasedService.setElementFormDefault(true); // yes, use name
        // space qualifed element
        // forms
        wsdlBasedService.setSchemaLocationsAdjusted(true);
        // The service is activated before it is added, so it is registered in its final state.
        wsdlBasedService.setActive(true); // this service is active

        // Register the service.
        configContext.getAxisConfiguration().addService(wsdlBasedService);
        return wsdlBasedService;
    }

    /**
     * Each exposeXxxService method below delegates to exposeWebserviceUsingWsdl with a fixed
     * classpath WSDL, base URI, service name and descriptor, and lets its exceptions propagate
     * unchanged.
     */
    @Override
    public AxisService exposeLoginService(final ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException {

        AxisService loginService = null;

        loginService = exposeWebserviceUsingWsdl(configurationContext, "/com/fennomex/bankfusion/webservices/service/LoginService.wsdl", "/LoginService",
                "LoginService", AXIS_LOGIN_SERVICE);

        return loginService;
    }

    @Override
    public AxisService exposeLogoutService(final ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException {

        AxisService logoutService = null;

        logoutService = exposeWebserviceUsingWsdl(configurationContext, "/com/fennomex/bankfusion/webservices/service/LogoutService.wsdl", "/LogoutService",
                "LogoutService", AXIS_LOGOUT_SERVICE);

        return logoutService;
    }

    @Override
    public AxisService exposeRadiusAuthenticationService(ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException {

        AxisService radiusAuthenticationService = null;

        radiusAuthenticationService = exposeWebserviceUsingWsdl(configurationContext,
                "/com/fennomex/bankfusion/webservices/service/RadiusAuthenticationService.wsdl", "/RadiusAuthenticationService",
                "RadiusAuthenticationService", AXIS_RADIUS_AUTHENTICATION_SERVICE);

        return radiusAuthenticationService;
    }

    public InputStream getFilteredStream(InputStream input, HashMap<String, String> params) throws IOException {
        String result;
        StringBuilder builder;
        // Read the file and build the xml string from stream.
        builder = new StringBuilder();
        BufferedReader inStream = new BufferedReader(new InputStreamReader(input));
        String line = inStream.readLine();
        while (line != null) {
            builder.append(line);
            line = inStream.readLine();
        }

        result = builder.toString();

        // Replace placeholders with values specified in parameters.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // replaceAll treats the key text as a regular expression and the value as a
            // replacement string, in which '$' and '\' have special meaning.
            result = result.replaceAll("@@" + entry.getKey() + "@@", entry.getValue());
        }

        return new ByteArrayInputStream(result.getBytes());
    }

    @Override
    public AxisService exposeDFAIndicatorService(ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException {

        AxisService DFAIndicatorService = null;

        DFAIndicatorService = exposeWebserviceUsingWsdl(configurationContext, "/com/fennomex/bankfusion/webservices/service/DFAIndicatorService.wsdl",
                "/DFAIndicatorService", "DFAIndicatorService", DFA_INDICATOR_SERVICE);

        return DFAIndicatorService;
    }

    @Override
    public AxisService exposeKeepUserSessionAliveService(final ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException {

        AxisService updateSessionTimeoutService = null;

        updateSessionTimeoutService = exposeWebserviceUsingWsdl(configurationContext,
                "/com/fennomex/bankfusion/webservices/service/KeepUserSessionAliveService.wsdl", "/KeepUserSessionAliveService",
                "KeepUserSessionAliveService", KEEP_USER_SESSION_ALIVE_SERVICE);

        return updateSessionTimeoutService;
    }

    @Override
    public AxisService exposeSessionAvailabilityService(final ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException {

        AxisService SessionAvailabilityService = null;

        SessionAvailabilityService = exposeWebserviceUsingWsdl(configurationContext,
                "/com/fennomex/bankfusion/webservices/service/SessionAvailabilityService.wsdl", "/SessionAvailabilityService", "SessionAvailabilityService",
                AXIS_SESSION_AVAILABILITY_SERVICE);

        return SessionAvailabilityService;
    }

    /**
     * Unlike the other expose methods, this one names its descriptor path inline, and its service
     * name differs from its WSDL file name.
     */
    @Override
    public AxisService exposeAddSessionDetailsEntryForUser(ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException {
        AxisService addSessionDetailsForUser = null;
        addSessionDetailsForUser = exposeWebserviceUsingWsdl(configurationContext,
                "/com/fennomex/bankfusion/webservices/service/AddSessionDetailsEntryForUser.wsdl", "/AddSessionDetailsForUserService",
                "AddSessionDetailsForUserService", "conf/webservices/AddSessionDetailsForUser.xml");
        return addSessionDetailsForUser;
    }

}
