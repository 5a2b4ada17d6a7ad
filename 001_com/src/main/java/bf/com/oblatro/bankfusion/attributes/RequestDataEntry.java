package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * One entry of the data the request of a navigation link carries.
 */
public class RequestDataEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    private Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
