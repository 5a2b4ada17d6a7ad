/*
 * Keeps custom validator entries in insertion order and hands them out as arrays; the setter
 * replaces the whole list, the adder appends one, and neither rejects duplicates or nulls.
 */
package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The custom validators of a user defined field.
 */
public class UDFValidatorCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<UDFValidatorInformation> udfValidatorGroup = new ArrayList<UDFValidatorInformation>();

    public UDFValidatorInformation[] getUDFValidatorGroup() {
        // A fresh array each call; changing it leaves the list untouched.
        return udfValidatorGroup.toArray(new UDFValidatorInformation[udfValidatorGroup.size()]);
    }

    public void setUDFValidatorGroup(UDFValidatorInformation[] values) {
        // Emptied first, so a null array empties the list before the loop throws.
        udfValidatorGroup.clear();
        for (UDFValidatorInformation value : values) {
            udfValidatorGroup.add(value);
        }
    }

    public void addUDFValidatorGroup(UDFValidatorInformation value) {
        udfValidatorGroup.add(value);
    }

    public int getUDFValidatorGroupCount() {
        return udfValidatorGroup.size();
    }
}
