package bf.com.oblatro.bf.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The events raised while a microflow ran, in the order raised, as they are sent to the client.
 */
public class EvtCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Event> events = new ArrayList<Event>();

    public void addEvent(Event event) {
        events.add(event);
    }

    public Event[] getEvent() {
        return events.toArray(new Event[events.size()]);
    }

    public int getEventCount() {
        return events.size();
    }
}
