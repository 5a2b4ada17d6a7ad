package com.fennomex.bankfusion.management.gateway.interfaces;

import java.sql.Timestamp;

/**
 * The state of the server's business day, by zone, and of its web services.
 */
public interface IServerInformation {

    /**
     * @return the business date of the zone, at the time of day now
     */
    Timestamp getBFBusinessDateTimeForZone(String zone);

    /**
     * @return whether the business date of the zone is paused (it does not move on while the day is closed)
     */
    boolean isDatePausedForZone(String zone);

    /**
     * @param zone the zone asked about, null for the server
     * @return whether the web services take requests
     */
    boolean areWebServicesAvailable(String zone);
}
