/*
 * Keeps the fields in an insertion-ordered list; each read returns a fresh array, while set, add
 * and remove change the list in place.
 */
package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user defined fields of a business object.
 */
public class UDFDataCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<UDFInformation> udfDataGroup = new ArrayList<UDFInformation>();

    public UDFInformation[] getUDFDataGroup() {
        return udfDataGroup.toArray(new UDFInformation[udfDataGroup.size()]);
    }

    /**
     * The list is cleared before refilling, so the array's order and any duplicates in it are kept
     * as they are.
     */
    public void setUDFDataGroup(UDFInformation[] values) {
        udfDataGroup.clear();
        for (UDFInformation value : values) {
            udfDataGroup.add(value);
        }
    }

    public void addUDFDataGroup(UDFInformation value) {
        udfDataGroup.add(value);
    }

    public int getUDFDataGroupCount() {
        return udfDataGroup.size();
    }

    /**
     * Removes only the first element its equals matches and returns false when none does.
     */
    public boolean removeUDFDataGroup(UDFInformation value) {
        return udfDataGroup.remove(value);
    }
}
