package com.oblatro.bankfusion.common;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * Makes the converter of complex types for a class loader.
 */
public final class ComplexTypeConvertorFactory {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private ComplexTypeConvertorFactory() {
    }

    /**
     * @param classLoader loads the classes of the complex types
     */
    public static IComplexTypeConvertor getComplexTypeConvertor(ClassLoader classLoader) {
        return new ComplexTypeConvertor(classLoader);
    }
}
