package bf.com.oblatro.bf.attributes;

import java.io.Serializable;

/**
 * The outcome of a validation microflow, as an output tag of its end step; the response to the microflow's
 * request carries it under "456" ("457").
 */
public class ValidationResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
