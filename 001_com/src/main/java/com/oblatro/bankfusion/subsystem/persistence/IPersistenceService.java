package com.oblatro.bankfusion.subsystem.persistence;

/**
 * The persistence service ("PersistenceService"): it hands out the factories of business objects.
 */
public interface IPersistenceService {

    /**
     * @return a factory of its own, which the caller ends with closePrivateSession
     */
    IPersistenceObjectsFactory getPrivatePersistenceFactory(boolean readOnly);

    IPersistenceObjectsFactory getPersistenceFactory();

    IPersistenceObjectsFactory getZonalPersistenceFactory();

    /**
     * @param zonePrefix the system prefix of the zone
     */
    IPersistenceObjectsFactory getZonalPersistenceFactory(String zonePrefix);
}
