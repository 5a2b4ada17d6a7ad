package com.oblatro.bankfusion.common.runtimeclient.model;

import java.io.Serializable;

/**
 * A zone a user may work in, as the client shows it: its name, system prefix and calendar, and whether it is
 * the user's default zone.
 */
public class ZoneDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private String zoneName;

    private String zonePrefix;

    private String zoneCalendar;

    private boolean isDefaultZone;

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZonePrefix() {
        return zonePrefix;
    }

    public void setZonePrefix(String zonePrefix) {
        this.zonePrefix = zonePrefix;
    }

    public String getZoneCalendar() {
        return zoneCalendar;
    }

    public void setZoneCalendar(String zoneCalendar) {
        this.zoneCalendar = zoneCalendar;
    }

    public boolean getIsDefaultZone() {
        return isDefaultZone;
    }

    public void setIsDefaultZone(boolean isDefaultZone) {
        this.isDefaultZone = isDefaultZone;
    }
}
