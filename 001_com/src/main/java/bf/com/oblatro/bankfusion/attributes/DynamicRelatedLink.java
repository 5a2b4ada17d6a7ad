package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * A related link of a dynamic screen to a service (microflow): its name, the name it is shown by, and the values
 * its request carries.
 */
public class DynamicRelatedLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serviceName;

    private String serviceDisplayName;

    private RequestMapping requestMapping;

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

    public RequestMapping getRequestMapping() {
        return requestMapping;
    }

    public void setRequestMapping(RequestMapping requestMapping) {
        this.requestMapping = requestMapping;
    }
}
