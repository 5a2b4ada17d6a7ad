/*
 * Wraps the entries in an array that starts empty rather than null; the setter keeps the given
 * array itself, so later changes to it show through the getter.
 */
package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The data the request of a navigation link carries.
 */
public class RequestDataEntries implements Serializable {

    private static final long serialVersionUID = 1L;

    private RequestDataEntry[] requestData = new RequestDataEntry[0];

    public RequestDataEntry[] getRequestData() {
        return requestData;
    }

    public void setRequestData(RequestDataEntry[] requestData) {
        this.requestData = requestData;
    }
}
