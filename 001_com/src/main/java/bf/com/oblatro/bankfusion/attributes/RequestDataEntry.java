package bf.com.oblatro.bankfusion.attributes;

/**
 * One entry of the data the request of a navigation link carries.
 */
public class RequestDataEntry extends MappingEntry {

    private static final long serialVersionUID = 1L;
}
