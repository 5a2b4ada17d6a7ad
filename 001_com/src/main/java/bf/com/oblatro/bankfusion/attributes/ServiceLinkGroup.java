package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * A group of the navigation links of a multi-panel view: its name, the name it is shown by, its status and whether
 * it is shown open.
 */
public class ServiceLinkGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupName;

    private String groupDisplayName;

    private String status;

    private boolean open;

    private ServiceLink[] links = new ServiceLink[0];

    public ServiceLink[] getLinks() {
        return links;
    }

    public void setLinks(ServiceLink[] links) {
        this.links = links;
    }

    public int getLinksCount() {
        return links.length;
    }

    /**
     * @param index the link's place in the group, from 0
     */
    public ServiceLink getLinks(int index) {
        return links[index];
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDisplayName() {
        return groupDisplayName;
    }

    public void setGroupDisplayName(String groupDisplayName) {
        this.groupDisplayName = groupDisplayName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
