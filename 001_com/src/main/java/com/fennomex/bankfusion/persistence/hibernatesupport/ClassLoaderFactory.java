/*
 * Re-exposes the repository class loader factory here; the private constructor prevents outside
 * instantiation and subclassing.
 */
package com.fennomex.bankfusion.persistence.hibernatesupport;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.repository.runtime.impl.ClassLoaderFactory}.
 */
public class ClassLoaderFactory extends com.oblatro.bankfusion.subsystem.repository.runtime.impl.ClassLoaderFactory {

    private ClassLoaderFactory() {
    }
}
