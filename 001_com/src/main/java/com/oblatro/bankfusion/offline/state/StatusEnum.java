package com.oblatro.bankfusion.offline.state;

/**
 * Whether a branch server works with the data-centre (host) server, ONLINE, or on its own, OFFLINE.
 */
public enum StatusEnum {

    ONLINE("ONLINE"),

    OFFLINE("OFFLINE");

    /** the status as it is stored (BranchStatus.f_STATUS) and shown */
    private final String status;

    private StatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
