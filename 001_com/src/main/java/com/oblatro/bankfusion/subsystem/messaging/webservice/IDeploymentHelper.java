package com.oblatro.bankfusion.subsystem.messaging.webservice;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.AxisService;

/**
 * Publishes services on an Axis2 ConfigurationContext. Services can come from a path or from a
 * WSDL with a given target namespace, prefix and port type, and there is one helper per built-in
 * session service. Each method returns the resulting AxisService. Failures surface as AxisFault or
 * IOException. Only the WSDL-based and helper methods also declare XMLStreamException;
 * exposeWebservice does not.
 */
public interface IDeploymentHelper {

	/**
	 * Exposes a web service via the axis 2 framework.
	 * @param configurationContext
	 * @param path
	 * @return
	 * @throws IOException
	 * @throws AxisFault
	 */
	public AxisService exposeWebservice(
			ConfigurationContext configurationContext, String path)
			throws IOException, AxisFault;
	
	/**
     * Exposes a web service via the axis 2 framework.
     * @param configurationContext
     * @param path
     * @return
     * @throws IOException
     * @throws AxisFault
     */
    public AxisService exposeWebserviceUsingWsdl(
            ConfigurationContext configurationContext, String path, String targetNamespace, String targetNamespacePrefix, String porttype)
            throws IOException, AxisFault, XMLStreamException;
    
    /**
     * Helper method to expose <code>LoginService</code> through Web Services.
     * @param configurationContext
     * @return AxisService
     * @throws AxisFault
     * @throws IOException
     * @throws XMLStreamException 
     */
	public AxisService exposeLoginService(ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException;
	
    /**
     * Helper method to expose <code>LogoutService</code> through Web Services.
     * @param configurationContext
     * @return AxisService
     * @throws AxisFault
     * @throws IOException
     * @throws XMLStreamException 
     */
    public AxisService exposeLogoutService(ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException;
    
	/**
	 * Helper method to expose <code>RadiusAuthenticationService</code> through Web Services.
	 * @param configurationContext
	 * @return AxisService
	 * @throws AxisFault
	 * @throws IOException
	 * @throws XMLStreamException 
	 */
	public AxisService exposeRadiusAuthenticationService(ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException;
	
    /**
     * Helper method to expose <code>DFAIndicatorService</code> through Web Services.
     * @param configurationContext
     * @return AxisService
     * @throws AxisFault
     * @throws IOException
     * @throws XMLStreamException 
     */
    public AxisService exposeDFAIndicatorService(ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException;

    /**
     * Helper method to expose <code>SessionAvailabilityService</code> through Web Services.
     * @param configurationContext
     * @return AxisService
     * @throws AxisFault
     * @throws IOException
     * @throws XMLStreamException 
     */
    public AxisService exposeSessionAvailabilityService(ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException;
    
    
    /**
     * Helper method to expose <code>KeepUserSessionAliveService</code> through Web Services.
     * @param configurationContext
     * @return AxisService
     * @throws AxisFault
     * @throws IOException
     * @throws XMLStreamException 
     */
    public AxisService exposeKeepUserSessionAliveService(ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException;
    
    /**
     * Helper method to expose <code>AddSessionDetailsEntryForUser</code> through Web Services.
     * @param configurationContext
     * @return AxisService
     * @throws AxisFault
     * @throws IOException
     * @throws XMLStreamException 
     */
    public AxisService exposeAddSessionDetailsEntryForUser(ConfigurationContext configurationContext) throws AxisFault, IOException, XMLStreamException;
    
    
}
