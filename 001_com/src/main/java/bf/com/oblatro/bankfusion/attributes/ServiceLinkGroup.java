package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * A group of the navigation links of a multi-panel view.
 */
public class ServiceLinkGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private ServiceLink[] links = new ServiceLink[0];

    public ServiceLink[] getLinks() {
        return links;
    }

    public void setLinks(ServiceLink[] links) {
        this.links = links;
    }
}
