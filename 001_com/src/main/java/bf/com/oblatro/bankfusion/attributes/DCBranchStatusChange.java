package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A change of a branch server's status, as the data centre's DCBranchStatusNotificationMF receives it: the
 * branch, its zone, the old and new status (FORCEDOFFLINE for a branch that was forced offline) and when it
 * changed.
 */
public class DCBranchStatusChange implements Serializable {

    private static final long serialVersionUID = 1L;

    private String branchsortcode;

    private String zone;

    private String oldstatus;

    private String newstatus;

    private Timestamp timestamp;

    public String getBRANCHSORTCODE() {
        return branchsortcode;
    }

    public void setBRANCHSORTCODE(String branchsortcode) {
        this.branchsortcode = branchsortcode;
    }

    public String getZONE() {
        return zone;
    }

    public void setZONE(String zone) {
        this.zone = zone;
    }

    public String getOLDSTATUS() {
        return oldstatus;
    }

    public void setOLDSTATUS(String oldstatus) {
        this.oldstatus = oldstatus;
    }

    public String getNEWSTATUS() {
        return newstatus;
    }

    public void setNEWSTATUS(String newstatus) {
        this.newstatus = newstatus;
    }

    public Timestamp getTIMESTAMP() {
        return timestamp;
    }

    public void setTIMESTAMP(Timestamp timestamp) {
        this.timestamp = timestamp;
    }
}
