/*
 * Narrows the inherited persistence service so each factory getter returns this package's
 * IPersistenceObjectsFactory, letting callers of this interface use it without casts.
 */
package com.fennomex.bankfusion.persistence.services;

import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.persistence.IPersistenceService}, with the factories
 * of the older type.
 */
public interface IPersistenceService extends com.oblatro.bankfusion.subsystem.persistence.IPersistenceService {

    @Override
    IPersistenceObjectsFactory getPrivatePersistenceFactory(boolean readOnly);

    @Override
    IPersistenceObjectsFactory getPersistenceFactory();

    @Override
    IPersistenceObjectsFactory getZonalPersistenceFactory();

    /**
     * Same narrowing for the factory of a zone chosen by its prefix.
     */
    @Override
    IPersistenceObjectsFactory getZonalPersistenceFactory(String zonePrefix);
}
