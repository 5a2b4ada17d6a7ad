package bf.com.oblatro.bankfusion.attributes;

/**
 * A formatter applied to the values of one data type (see FormatterUtil): the lengths and precisions of a
 * {@link UDFDataFormatter} and the base data type they apply to.
 */
public class DataFormatter extends UDFDataFormatter {

    private static final long serialVersionUID = 1L;

    /** the base data type the formatter applies to */
    private String _datatype;

    public String getDATATYPE() {
        return _datatype;
    }

    public void setDATATYPE(String datatype) {
        this._datatype = datatype;
    }
}
