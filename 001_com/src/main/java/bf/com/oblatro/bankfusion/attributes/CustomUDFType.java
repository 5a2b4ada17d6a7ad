package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The payload passed to the services of user defined fields (pick lists, user exits, custom validators and
 * dependent fields): the tag values of the screen as key/value entries. A service returns its results the same way.
 */
public class CustomUDFType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<MappingEntry> mappingEntries = new ArrayList<MappingEntry>();

    public MappingEntry[] getMappingEntry() {
        return mappingEntries.toArray(new MappingEntry[mappingEntries.size()]);
    }

    public void addMappingEntry(MappingEntry entry) {
        mappingEntries.add(entry);
    }

    /**
     * @return whether an entry equal to the given one was there
     */
    public boolean removeMappingEntry(MappingEntry entry) {
        return mappingEntries.remove(entry);
    }

    public Enumeration<? extends MappingEntry> enumerateMappingEntry() {
        return Collections.enumeration(new ArrayList<MappingEntry>(mappingEntries));
    }
}
