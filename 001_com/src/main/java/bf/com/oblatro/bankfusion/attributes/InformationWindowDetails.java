package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The lines of an information window, such as the details of an account that a validation microflow returns.
 */
public class InformationWindowDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private InformationDetail[] informationDetail;

    public InformationDetail[] getInformationDetail() {
        return informationDetail;
    }

    public void setInformationDetail(InformationDetail[] informationDetail) {
        this.informationDetail = informationDetail;
    }
}
