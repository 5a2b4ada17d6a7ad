package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The value of a user defined field, as a business object's custom properties hold it.
 */
public class UserDefinedFld implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private Object fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Object getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
    }
}
