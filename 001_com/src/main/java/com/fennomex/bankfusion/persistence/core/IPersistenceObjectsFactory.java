package com.fennomex.bankfusion.persistence.core;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory}.
 */
public interface IPersistenceObjectsFactory extends com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory {
}
