/*
 * Pairs a text key with a text value, both null until set; it defines no equals, so two pairs with
 * the same key and value compare by identity.
 */
package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * One detail of a referral: a key and its value.
 */
public class ReferralKeyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
