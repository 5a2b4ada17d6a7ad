package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * A custom validator of a user defined field: the service that checks its value.
 */
public class UDFValidatorInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the implementation of the service: Java or Microflow */
    private String _impltype;
    /** the microflow or Java class */
    private String _artefactname;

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
}
