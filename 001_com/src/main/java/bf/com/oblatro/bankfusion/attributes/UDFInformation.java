package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * A user defined field of a business object, with its group, control, validators and associated field.
 */
public class UDFInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _udfname;
    /** the business object the field belongs to */
    private String _associatedbo;
    /** the group the field is shown under */
    private String _group;
    /** the width of the control, null for the default */
    private Integer _controlsize;
    private UDFField _udffielddetails;
    private AssociatedFieldInformation _associatedfield;
    /** the standard validators, a ValidatorCollection */
    private Object _validators;
    /** the custom validators, a UDFValidatorCollection */
    private Object _customvalidators;

    public String getUDFNAME() {
        return _udfname;
    }

    public void setUDFNAME(String udfname) {
        this._udfname = udfname;
    }

    public String getASSOCIATEDBO() {
        return _associatedbo;
    }

    public void setASSOCIATEDBO(String associatedbo) {
        this._associatedbo = associatedbo;
    }

    public String getGROUP() {
        return _group;
    }

    public void setGROUP(String group) {
        this._group = group;
    }

    public Integer getCONTROLSIZE() {
        return _controlsize;
    }

    public void setCONTROLSIZE(Integer controlsize) {
        this._controlsize = controlsize;
    }

    public UDFField getUDFFIELDDETAILS() {
        return _udffielddetails;
    }

    public void setUDFFIELDDETAILS(UDFField udffielddetails) {
        this._udffielddetails = udffielddetails;
    }

    public AssociatedFieldInformation getASSOCIATEDFIELD() {
        return _associatedfield;
    }

    public void setASSOCIATEDFIELD(AssociatedFieldInformation associatedfield) {
        this._associatedfield = associatedfield;
    }

    public Object getVALIDATORS() {
        return _validators;
    }

    public void setVALIDATORS(Object validators) {
        this._validators = validators;
    }

    public Object getCUSTOMVALIDATORS() {
        return _customvalidators;
    }

    public void setCUSTOMVALIDATORS(Object customvalidators) {
        this._customvalidators = customvalidators;
    }
}
