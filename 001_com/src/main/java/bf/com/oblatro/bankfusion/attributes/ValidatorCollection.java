/*
 * Collects the standard validators of one field in insertion order; the setter swaps in a whole
 * array's contents, the adder appends one, and the count always equals the length the getter
 * returns.
 */
package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The standard validators of a user defined field.
 */
public class ValidatorCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<ValidatorInformation> validatorGroup = new ArrayList<ValidatorInformation>();

    public ValidatorInformation[] getValidatorGroup() {
        return validatorGroup.toArray(new ValidatorInformation[validatorGroup.size()]);
    }

    public void setValidatorGroup(ValidatorInformation[] values) {
        // Clearing first makes the setter a replacement rather than an append; an empty array
        // leaves no validators.
        validatorGroup.clear();
        for (ValidatorInformation value : values) {
            validatorGroup.add(value);
        }
    }

    public void addValidatorGroup(ValidatorInformation value) {
        validatorGroup.add(value);
    }

    public int getValidatorGroupCount() {
        return validatorGroup.size();
    }
}
