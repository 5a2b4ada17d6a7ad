package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * A field associated with a user defined field, such as the currency code of an amount.
 */
public class AssociatedFieldInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _associatedfieldname;
    private UDFField _associatedfielddetails;

    public String getASSOCIATEDFIELDNAME() {
        return _associatedfieldname;
    }

    public void setASSOCIATEDFIELDNAME(String associatedfieldname) {
        this._associatedfieldname = associatedfieldname;
    }

    public UDFField getASSOCIATEDFIELDDETAILS() {
        return _associatedfielddetails;
    }

    public void setASSOCIATEDFIELDDETAILS(UDFField associatedfielddetails) {
        this._associatedfielddetails = associatedfielddetails;
    }
}
