/*
 * Keeps the parameters in a list in insertion order and hands out a fresh array on each read, so
 * changing a returned array leaves the collection unchanged.
 */
package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a validator.
 */
public class ParameterCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<ParameterInformation> parameterGroup = new ArrayList<ParameterInformation>();

    public ParameterInformation[] getParameterGroup() {
        return parameterGroup.toArray(new ParameterInformation[parameterGroup.size()]);
    }

    /**
     * Replaces the whole content: the list is cleared first, so a null array throws
     * NullPointerException and leaves the collection empty.
     */
    public void setParameterGroup(ParameterInformation[] values) {
        parameterGroup.clear();
        for (ParameterInformation value : values) {
            parameterGroup.add(value);
        }
    }

    public void addParameterGroup(ParameterInformation value) {
        parameterGroup.add(value);
    }

    public int getParameterGroupCount() {
        return parameterGroup.size();
    }
}
