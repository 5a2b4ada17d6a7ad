package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.WebServiceInitialisationException;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.WebServiceInvokationException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.MessageContext;

/**
 * Axis2-based web service runtime. It publishes and unpublishes services, returns the WSDL for a
 * path, and dispatches SOAP calls through invoke.
 */
public interface IWebServiceService {

    /**
     * Publishes the webservice for the given WSDL target namespace key.
     * @param targetNamespaceKeyForWSDL
     * @return
     */
    
    public boolean publish(String targetNamespaceKeyForWSDL);
    
    /**
     * unpublish the webService
     *
     * @param path - used to unpublish webservice
     * @return - true if webservice is unpublished
     * Precondition : path should not be null
     */
    public boolean unpublish(String path);
    /**
     * This method will return the wsdl for the given path.
     * @param path
     * @return
     */
    public String getWsdlForPath(String path);

    /**
     * @param configurationContext
     * @throws WebServiceInitialisationException
     */
    public void initAxis(ConfigurationContext configurationContext)
        throws WebServiceInitialisationException;

    /**
     * @throws WebServiceInitialisationException
     */
    public void destroyAxis()
        throws WebServiceInitialisationException;

    /**
     * Handles the incoming message for the named endpoint and returns the outgoing payload as an
     * OMElement.
     */
    public OMElement invoke(
            MessageContext inMessageContext,
            MessageContext outMessageContext,
            SOAPFactory fac ,
            String endpoint)
            throws WebServiceInvokationException, AxisFault ;
    
    public IWebServiceArtifact getServiceArtifact(String ns, boolean includeDependencies);
}
