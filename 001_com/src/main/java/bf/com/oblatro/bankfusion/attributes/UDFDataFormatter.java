package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * How the values of a user defined field are formatted: lengths and precisions of the value and of its display.
 */
public class UDFDataFormatter implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the length of the value */
    private Integer _length;
    /** the precision of the value */
    private Integer _precision;
    /** the number of integer digits shown */
    private Integer _formatlength;
    /** the number of fraction digits shown */
    private Integer _formatprecision;

    public Integer getLENGTH() {
        return _length;
    }

    public void setLENGTH(Integer length) {
        this._length = length;
    }

    public Integer getPRECISION() {
        return _precision;
    }

    public void setPRECISION(Integer precision) {
        this._precision = precision;
    }

    public Integer getFORMATLENGTH() {
        return _formatlength;
    }

    public void setFORMATLENGTH(Integer formatlength) {
        this._formatlength = formatlength;
    }

    public Integer getFORMATPRECISION() {
        return _formatprecision;
    }

    public void setFORMATPRECISION(Integer formatprecision) {
        this._formatprecision = formatprecision;
    }
}
