package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The navigation link of a multi-panel view to one process (microflow): its place among the links, whether it
 * may be followed, whether it is the active one, its status (e.g. "inprogress") and the data its request
 * carries.
 */
public class ServiceLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serviceName;

    private String serviceDisplayName;

    private int index;

    private boolean enabled;

    private boolean isActive;

    private String status;

    private RequestDataEntries requestData;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceDisplayName() {
        return serviceDisplayName;
    }

    public void setServiceDisplayName(String serviceDisplayName) {
        this.serviceDisplayName = serviceDisplayName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RequestDataEntries getRequestData() {
        return requestData;
    }

    public void setRequestData(RequestDataEntries requestData) {
        this.requestData = requestData;
    }
}
