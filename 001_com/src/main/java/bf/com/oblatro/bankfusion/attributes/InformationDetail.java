package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * One line of an information window: its key and value as text, with the type (a DataType name) and date
 * pattern to convert the value to when formatting is required.
 */
public class InformationDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    private String value;

    private String type;

    private String pattern;

    private Boolean formattingRequired;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Boolean getFormattingRequired() {
        return formattingRequired;
    }

    public void setFormattingRequired(Boolean formattingRequired) {
        this.formattingRequired = formattingRequired;
    }
}
