package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The panels of a multi-panel view: the navigation links of its processes, the data the view's header shows, and
 * whether their structure changed since the client last showed them (null when not known).
 */
public class MultiPanelResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private ProcessNavigationLinks navigationLinks;

    private RequestDataEntries serviceData;

    private Boolean structureChanged;

    public ProcessNavigationLinks getNavigationLinks() {
        return navigationLinks;
    }

    public void setNavigationLinks(ProcessNavigationLinks navigationLinks) {
        this.navigationLinks = navigationLinks;
    }

    public RequestDataEntries getServiceData() {
        return serviceData;
    }

    public void setServiceData(RequestDataEntries serviceData) {
        this.serviceData = serviceData;
    }

    public Boolean getStructureChanged() {
        return structureChanged;
    }

    public void setStructureChanged(boolean structureChanged) {
        this.structureChanged = structureChanged;
    }
}
