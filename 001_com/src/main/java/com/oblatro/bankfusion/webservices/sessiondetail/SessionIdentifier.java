package com.oblatro.bankfusion.webservices.sessiondetail;

/**
 * A live session of an application user: its user, the address it came from, its ticket (user locator) and the
 * application it is for. Marshalled with Castor (conf/commonsupport/sessiondetail/sessionIdentifierMapping.xml).
 */
public class SessionIdentifier {

    private String userName;

    private String ipAddress;

    private String TGT;

    private String applicationID;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getTGT() {
        return TGT;
    }

    public void setTGT(String tgt) {
        this.TGT = tgt;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }
}
