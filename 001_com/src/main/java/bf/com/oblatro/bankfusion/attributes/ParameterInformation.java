/*
 * Holds one parameter name and its value as text, both null until set; the upper-case accessor
 * names differ from the field names, which keep a leading underscore.
 */
package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * A named parameter of a validator.
 */
public class ParameterInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _parametername;
    private String _parametervalue;

    public String getPARAMETERNAME() {
        return _parametername;
    }

    public void setPARAMETERNAME(String parametername) {
        this._parametername = parametername;
    }

    public String getPARAMETERVALUE() {
        return _parametervalue;
    }

    public void setPARAMETERVALUE(String parametervalue) {
        this._parametervalue = parametervalue;
    }
}
