package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.bo.refimpl.IBOWebServiceMicroflows;

import java.util.List;

/**
 * A web service artefact: its Resource row (type 20) and the microflows it offers, one operation each.
 */
public interface IWebServiceArtifact {

    /**
     * @return the artefact's Resource row: its ID, the path it is served on (f_URL), its namespace and its stored
     *         WSDL, if any (f_RESOURCEDATARUNTIME)
     */
    IBOResource getService();

    /**
     * @return the WebServiceMicroflows rows of the service
     */
    List<IBOWebServiceMicroflows> getMicroflows();
}
