package bf.com.oblatro.bankfusion.workflow.attributes;

import java.io.Serializable;

/**
 * A custom property to set on a workflow task instance (tkiid): its name and value.
 */
public class CustomPropertyBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String propertyName;

    private String propertyValue;

    private String tkiid;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    /**
     * @return the ID of the task instance the property is set on
     */
    public String getTkiid() {
        return tkiid;
    }

    public void setTkiid(String tkiid) {
        this.tkiid = tkiid;
    }
}
