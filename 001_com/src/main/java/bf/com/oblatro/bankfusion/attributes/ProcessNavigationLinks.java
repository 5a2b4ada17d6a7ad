package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The navigation links of the processes of a multi-panel view, in groups.
 */
public class ProcessNavigationLinks implements Serializable {

    private static final long serialVersionUID = 1L;

    private ServiceLinkGroup[] groups = new ServiceLinkGroup[0];

    public ServiceLinkGroup[] getGroups() {
        return groups;
    }

    public void setGroups(ServiceLinkGroup[] groups) {
        this.groups = groups;
    }

    public int getGroupsCount() {
        return groups.length;
    }

    /**
     * @param index the group's place, from 0
     */
    public ServiceLinkGroup getGroups(int index) {
        return groups[index];
    }
}
