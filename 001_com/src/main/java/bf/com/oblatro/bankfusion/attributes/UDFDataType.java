package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The data type of a user defined field: its base type (Integer, String, Boolean, Date, Time, Long, Currency, BigDecimal).
 */
public class UDFDataType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _basedatatype;

    public String getBASEDATATYPE() {
        return _basedatatype;
    }

    public void setBASEDATATYPE(String basedatatype) {
        this._basedatatype = basedatatype;
    }
}
