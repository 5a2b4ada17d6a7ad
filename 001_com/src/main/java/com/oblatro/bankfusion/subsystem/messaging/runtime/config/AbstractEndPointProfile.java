package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import org.apache.camel.Endpoint;

/**
 * Holds the configured endpoint id and URI alongside the resolved Camel Endpoint. The three are
 * set independently, so changing the URI does not update the Endpoint.
 */
public abstract class AbstractEndPointProfile extends AbstractTransportProfile {

    /** the endpoint id from the config */
    private String endPointID;

    /** the endpoint uri from the config */
    private String endPointURI;

    /** the endpoint */
    private Endpoint endPoint;

    /**
     * @return Returns the endPointID.
     */
    public String getEndPointID() {
        return endPointID;
    }

    /**
     * @param endPointID
     *            The endPointID to set.
     */
    public void setEndPointID(String endPointID) {
        this.endPointID = endPointID;
    }

    /**
     * @return Returns the endPointURI.
     */
    public String getEndPointURI() {
        return endPointURI;
    }

    /**
     * @param endPointURI
     *            The endPointURI to set.
     */
    public void setEndPointURI(String endPointURI) {
        this.endPointURI = endPointURI;
    }

    /**
     * @return Returns the endPoint.
     */
    public Endpoint getEndPoint() {
        return endPoint;
    }

    /**
     * @param endPoint
     *            The endPoint to set.
     */
    public void setEndPoint(Endpoint endPoint) {
        this.endPoint = endPoint;
    }

}
