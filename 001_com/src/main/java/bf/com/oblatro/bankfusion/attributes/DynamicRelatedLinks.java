package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The related links a dynamic screen shows: the services (microflows) the user may go on to.
 */
public class DynamicRelatedLinks implements Serializable {

    private static final long serialVersionUID = 1L;

    private DynamicRelatedLink[] dynamicRelatedLink = new DynamicRelatedLink[0];

    public DynamicRelatedLink[] getDynamicRelatedLink() {
        return dynamicRelatedLink;
    }

    public void setDynamicRelatedLink(DynamicRelatedLink[] dynamicRelatedLink) {
        this.dynamicRelatedLink = dynamicRelatedLink;
    }
}
