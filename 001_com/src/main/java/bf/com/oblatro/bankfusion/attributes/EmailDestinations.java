package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * Whom an email goes to: the addresses it is sent to.
 */
public class EmailDestinations implements Serializable {

    private static final long serialVersionUID = 1L;

    private String[] to;

    public String[] getTo() {
        return to;
    }

    public void setTo(String[] to) {
        this.to = to;
    }
}
