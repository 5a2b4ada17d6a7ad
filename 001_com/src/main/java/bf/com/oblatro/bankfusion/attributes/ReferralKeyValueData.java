package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The details of a referral, as key-value pairs; they become the details of the referral's task.
 */
public class ReferralKeyValueData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ReferralKeyValue[] referralKeyValueData = new ReferralKeyValue[0];

    public ReferralKeyValue[] getReferralKeyValueData() {
        return referralKeyValueData;
    }

    public void setReferralKeyValueData(ReferralKeyValue[] referralKeyValueData) {
        this.referralKeyValueData = referralKeyValueData;
    }
}
