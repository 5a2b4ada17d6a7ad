package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The values a link's request carries, by the tag each goes to.
 */
public class RequestMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    private MapEntry[] mapEntry = new MapEntry[0];

    public MapEntry[] getMapEntry() {
        return mapEntry;
    }

    public void setMapEntry(MapEntry[] mapEntry) {
        this.mapEntry = mapEntry;
    }
}
