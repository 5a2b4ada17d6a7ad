package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The details of a user defined field: its label, type, display and the services that fill or check it.
 */
public class UDFField implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the label shown next to the control */
    private String _labelname;
    private UDFDataType _datatype;
    /** how the field is shown: PickList, UserExit or a plain field */
    private String _displaytype;
    private String _defaultvalue;
    /** whether a user exit field is filled through a search button */
    private boolean _issearchable;
    /** the implementation of the field's service: Java or Microflow */
    private String _impltype;
    /** the artefact (microflow or Java class) of the field's service */
    private String _artefactname;
    /** the name of the field's service */
    private String _udfservicename;
    /** the user defined field this one depends on */
    private String _dependenton;
    private String _dependentonserviceid;
    /** the service called when the field this one depends on changes */
    private String _dependentonservicename;
    /** the implementation of that service: Java or Microflow */
    private String _depserviceimpltype;
    /** the artefact of that service */
    private String _depserviceartefactname;
    private UDFDataFormatter _dataformatter;

    public String getLABELNAME() {
        return _labelname;
    }

    public void setLABELNAME(String labelname) {
        this._labelname = labelname;
    }

    public UDFDataType getDATATYPE() {
        return _datatype;
    }

    public void setDATATYPE(UDFDataType datatype) {
        this._datatype = datatype;
    }

    public String getDISPLAYTYPE() {
        return _displaytype;
    }

    public void setDISPLAYTYPE(String displaytype) {
        this._displaytype = displaytype;
    }

    public String getDEFAULTVALUE() {
        return _defaultvalue;
    }

    public void setDEFAULTVALUE(String defaultvalue) {
        this._defaultvalue = defaultvalue;
    }

    public boolean getISSEARCHABLE() {
        return _issearchable;
    }

    public boolean isISSEARCHABLE() {
        return _issearchable;
    }

    public void setISSEARCHABLE(boolean issearchable) {
        this._issearchable = issearchable;
    }

    public String getIMPLTYPE() {
        return _impltype;
    }

    public void setIMPLTYPE(String impltype) {
        this._impltype = impltype;
    }

    public String getARTEFACTNAME() {
        return _artefactname;
    }

    public void setARTEFACTNAME(String artefactname) {
        this._artefactname = artefactname;
    }

    public String getUDFSERVICENAME() {
        return _udfservicename;
    }

    public void setUDFSERVICENAME(String udfservicename) {
        this._udfservicename = udfservicename;
    }

    public String getDEPENDENTON() {
        return _dependenton;
    }

    public void setDEPENDENTON(String dependenton) {
        this._dependenton = dependenton;
    }

    public String getDEPENDENTONSERVICEID() {
        return _dependentonserviceid;
    }

    public void setDEPENDENTONSERVICEID(String dependentonserviceid) {
        this._dependentonserviceid = dependentonserviceid;
    }

    public String getDEPENDENTONSERVICENAME() {
        return _dependentonservicename;
    }

    public void setDEPENDENTONSERVICENAME(String dependentonservicename) {
        this._dependentonservicename = dependentonservicename;
    }

    public String getDEPSERVICEIMPLTYPE() {
        return _depserviceimpltype;
    }

    public void setDEPSERVICEIMPLTYPE(String depserviceimpltype) {
        this._depserviceimpltype = depserviceimpltype;
    }

    public String getDEPSERVICEARTEFACTNAME() {
        return _depserviceartefactname;
    }

    public void setDEPSERVICEARTEFACTNAME(String depserviceartefactname) {
        this._depserviceartefactname = depserviceartefactname;
    }

    public UDFDataFormatter getDATAFORMATTER() {
        return _dataformatter;
    }

    public void setDATAFORMATTER(UDFDataFormatter dataformatter) {
        this._dataformatter = dataformatter;
    }
}
