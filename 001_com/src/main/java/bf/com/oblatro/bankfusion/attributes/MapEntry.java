package bf.com.oblatro.bankfusion.attributes;

/**
 * One value of a request mapping: the tag (key) and its value.
 */
public class MapEntry extends MappingEntry {

    private static final long serialVersionUID = 1L;
}
