package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.bo.refimpl.IBOWebServiceMicroflows;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceArtifact;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the web service artefact of a Resource row (type 20), the loader the repository service is given: the
 * row set with {@link #setWebService(IBOResource)} and its microflows, the WebServiceMicroflows rows whose
 * f_SERVICEID is the artefact ID.
 */
public class WebServiceArtifactFactory {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final IPersistenceObjectsFactory factory;

    private IBOResource webService;

    public WebServiceArtifactFactory(IPersistenceObjectsFactory factory) {
        this.factory = factory;
    }

    public void setWebService(IBOResource webService) {
        this.webService = webService;
    }

    /**
     * @param artefactId the artefact ID of the web service set
     * @return the artefact: the row set and its microflows
     */
    public IWebServiceArtifact getWebServiceArtifact(String artefactId) {
        final List params = new ArrayList();
        params.add(artefactId);
        final List<IBOWebServiceMicroflows> microflows = new ArrayList<IBOWebServiceMicroflows>(factory.findByQuery(
                "WebServiceMicroflows", "WHERE f_SERVICEID = ?", params, null, true));
        final IBOResource service = webService;
        return new IWebServiceArtifact() {

            public IBOResource getService() {
                return service;
            }

            public List<IBOWebServiceMicroflows> getMicroflows() {
                return microflows;
            }
        };
    }
}
