package com.oblatro.bankfusion.common;

import com.fennomex.bankfusion.core.UIDisplayType;

/**
 * A user defined field that depends on another: the service that refreshes it when the other changes.
 */
public class UDFDepServiceInformation {

    /** the control name of the dependent field */
    private String dependentUDF;

    /** the implementation of the service: Java or Microflow */
    private String implType;

    private String artefactName;

    private String serviceName;

    /** how the dependent field is shown */
    private UIDisplayType targetDisplayType;

    public String getDependentUDF() {
        return dependentUDF;
    }

    public void setDependentUDF(String dependentUDF) {
        this.dependentUDF = dependentUDF;
    }

    public String getImplType() {
        return implType;
    }

    public void setImplType(String implType) {
        this.implType = implType;
    }

    public String getArtefactName() {
        return artefactName;
    }

    public void setArtefactName(String artefactName) {
        this.artefactName = artefactName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public UIDisplayType getTargetDisplayType() {
        return targetDisplayType;
    }

    public void setTargetDisplayType(UIDisplayType targetDisplayType) {
        this.targetDisplayType = targetDisplayType;
    }
}
