package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * A standard validator of a user defined field, with its parameters.
 */
public class ValidatorInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _validatorname;
    /** the validator's class */
    private String _classname;
    /** the parameters, a ParameterCollection */
    private Object _parameters;

    public String getVALIDATORNAME() {
        return _validatorname;
    }

    public void setVALIDATORNAME(String validatorname) {
        this._validatorname = validatorname;
    }

    public String getCLASSNAME() {
        return _classname;
    }

    public void setCLASSNAME(String classname) {
        this._classname = classname;
    }

    public Object getPARAMETERS() {
        return _parameters;
    }

    public void setPARAMETERS(Object parameters) {
        this._parameters = parameters;
    }
}
