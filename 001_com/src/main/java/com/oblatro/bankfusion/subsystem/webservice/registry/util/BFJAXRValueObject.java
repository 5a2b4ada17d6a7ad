/*
 * Holds the five descriptive values of one web service to be published to a registry as a plain
 * mutable bean. Every field starts null, and each setter stores its argument as given, with no
 * checks or conversion.
 */
package com.oblatro.bankfusion.subsystem.webservice.registry.util;

/**
 * A web service as it is published to a registry: its name, address, WSDL, port type and WSDL namespace.
 */
public class BFJAXRValueObject {

    /**
     * The five fields are independent: setting one never changes another, so a caller must set
     * every value a publish needs.
     */
    private String serviceName;

    private String endPoint;

    private String wsdlLocation;

    private String portTypeName;

    private String wsdlNameSpace;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getWsdlLocation() {
        return wsdlLocation;
    }

    public void setWsdlLocation(String wsdlLocation) {
        this.wsdlLocation = wsdlLocation;
    }

    public String getPortTypeName() {
        return portTypeName;
    }

    public void setPortTypeName(String portTypeName) {
        this.portTypeName = portTypeName;
    }

    public String getWsdlNameSpace() {
        return wsdlNameSpace;
    }

    public void setWsdlNameSpace(String wsdlNameSpace) {
        this.wsdlNameSpace = wsdlNameSpace;
    }
}
