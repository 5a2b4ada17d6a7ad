package bf.com.oblatro.bf.attributes;

import java.io.Serializable;

/**
 * One event raised while a microflow ran: its number, its severity ("I" informative, "W" warning, "E" error) and
 * its message.
 */
public class Event implements Serializable {

    private static final long serialVersionUID = 1L;

    private int eventNumber;

    private String severity;

    private String eventMessage;

    public void setEventNumber(int eventNumber) {
        this.eventNumber = eventNumber;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public void setEventMessage(String eventMessage) {
        this.eventMessage = eventMessage;
    }
}
