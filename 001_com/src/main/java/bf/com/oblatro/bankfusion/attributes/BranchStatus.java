package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * The status of a branch's server: its branch (sort code) and ONLINE or OFFLINE.
 */
public class BranchStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    private String branchcode;

    public String getSTATUS() {
        return status;
    }

    public void setSTATUS(String status) {
        this.status = status;
    }

    public String getBRANCHCODE() {
        return branchcode;
    }

    public void setBRANCHCODE(String branchcode) {
        this.branchcode = branchcode;
    }
}
