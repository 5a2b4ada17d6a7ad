package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.util.Objects;

/**
 * A key and its value. Two entries are equal when their keys and values are, so that an entry built again from
 * the same key and value removes the original from a {@link CustomUDFType}.
 */
public class MappingEntry implements Serializable {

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

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MappingEntry)) {
            return false;
        }
        final MappingEntry entry = (MappingEntry) other;
        return Objects.equals(key, entry.key) && Objects.equals(value, entry.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
