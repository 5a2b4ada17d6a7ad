package bf.com.oblatro.bankfusion.attributes.all;

import java.io.Serializable;

/**
 * The settings of the second factor of authentication (RSA SecurID through RADIUS), from the Property table:
 * whether it is on (RSASupport), how long a failed RADIUS server is left alone and how many failures are borne
 * before it is disabled, and the sender of the notifications.
 */
public class RSAProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean dfaSupport = Boolean.FALSE;

    private int radiusServerFailOverTime;

    private int radiusTotalFailOver;

    private String fromEmailAddress;

    /**
     * @return whether the second factor of authentication is required
     */
    public Boolean getDFASupport() {
        return dfaSupport;
    }

    public void setDFASupport(Boolean dfaSupport) {
        this.dfaSupport = dfaSupport;
    }

    public int getRadiusServerFailOverTime() {
        return radiusServerFailOverTime;
    }

    public void setRadiusServerFailOverTime(int radiusServerFailOverTime) {
        this.radiusServerFailOverTime = radiusServerFailOverTime;
    }

    public int getRadiusTotalFailOver() {
        return radiusTotalFailOver;
    }

    public void setRadiusTotalFailOver(int radiusTotalFailOver) {
        this.radiusTotalFailOver = radiusTotalFailOver;
    }

    public String getFromEmailAddress() {
        return fromEmailAddress;
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }
}
