package com.oblatro.bankfusion.subsystem.persistence;

import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;

/**
 * Gives a persistence factory to a caller that does not keep one.
 */
public interface IPersistenceObjectsFactoryProvider {

    /**
     * @return the persistence factory to use now
     */
    IPersistenceObjectsFactory getPersistenceFactory();
}
