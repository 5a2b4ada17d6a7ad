package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The panels of a multi-panel view: the navigation links of its processes, and whether their structure changed
 * since the client last showed them.
 */
public class MultiPanelResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private ProcessNavigationLinks navigationLinks;

    private boolean structureChanged;

    public ProcessNavigationLinks getNavigationLinks() {
        return navigationLinks;
    }

    public void setNavigationLinks(ProcessNavigationLinks navigationLinks) {
        this.navigationLinks = navigationLinks;
    }

    public boolean getStructureChanged() {
        return structureChanged;
    }

    public void setStructureChanged(boolean structureChanged) {
        this.structureChanged = structureChanged;
    }
}
