package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The values of a pick list: each entry's key is the value's id and its value the description shown.
 */
public class PickListCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<MappingEntry> pickListCollValues = new ArrayList<MappingEntry>();

    public MappingEntry[] getPickListCollValues() {
        return pickListCollValues.toArray(new MappingEntry[pickListCollValues.size()]);
    }

    public void setPickListCollValues(MappingEntry[] values) {
        pickListCollValues.clear();
        for (MappingEntry value : values) {
            pickListCollValues.add(value);
        }
    }

    public void addPickListCollValues(MappingEntry value) {
        pickListCollValues.add(value);
    }

    public int getPickListCollValuesCount() {
        return pickListCollValues.size();
    }
}
