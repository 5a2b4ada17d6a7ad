package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.core.BankFusionException;

/**
 * Loads and instantiates classes by name.
 */
public class BankFusionClassLoader {

    public BankFusionClassLoader() {
    }

    /**
     * @throws BankFusionException if the class is not found
     */
    public Class<?> loadClass(String className) {
        try {
            return Class.forName(className, true, getClassLoader());
        } catch (ClassNotFoundException exception) {
            throw new BankFusionException(0, "Class not found: " + className, exception);
        }
    }

    /**
     * @return a new instance of the class, made by its public no-argument constructor
     * @throws BankFusionException if it can't be made; a NoClassDefFoundError passes through
     */
    public static Object getInstance(String className) {
        try {
            return new BankFusionClassLoader().loadClass(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new BankFusionException(0, "Cannot instantiate " + className, exception);
        }
    }

    private static ClassLoader getClassLoader() {
        final ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : BankFusionClassLoader.class.getClassLoader();
    }
}
