/*
 * Holds one business object's name and value pairs in insertion order and returns them as arrays;
 * nothing checks names, so two entries may share a name and both are kept.
 */
package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The values of the user defined fields of a business object (its custom properties).
 */
public class UserDefinedFields implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<UserDefinedFld> userDefinedField = new ArrayList<UserDefinedFld>();

    public UserDefinedFld[] getUserDefinedField() {
        // Copies into a new array, so callers cannot alter the list through it.
        return userDefinedField.toArray(new UserDefinedFld[userDefinedField.size()]);
    }

    public void setUserDefinedField(UserDefinedFld[] values) {
        userDefinedField.clear();
        for (UserDefinedFld value : values) {
            userDefinedField.add(value);
        }
    }

    public void addUserDefinedField(UserDefinedFld value) {
        userDefinedField.add(value);
    }

    public int getUserDefinedFieldCount() {
        return userDefinedField.size();
    }
}
