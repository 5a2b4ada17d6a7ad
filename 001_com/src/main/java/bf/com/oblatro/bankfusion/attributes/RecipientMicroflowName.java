package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The microflow that the recipients of one of a task's messages run, by the message's name.
 */
public class RecipientMicroflowName implements Serializable {

    private static final long serialVersionUID = 1L;

    private String messageName;

    private String microflowName;

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getMicroflowName() {
        return microflowName;
    }

    public void setMicroflowName(String microflowName) {
        this.microflowName = microflowName;
    }
}
