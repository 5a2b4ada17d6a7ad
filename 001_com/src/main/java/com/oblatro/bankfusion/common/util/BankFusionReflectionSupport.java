/*
 * Performs reflective method lookup, construction and invocation, turning the checked reflection
 * exceptions into BankFusionException with code 0, a message naming the member, and the original
 * as cause. getMethod and invokeMethod are static, while getConstructorNewInstance needs an
 * instance of this class.
 */
package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.core.BankFusionException;

import java.lang.reflect.Method;

/**
 * Reflection without checked exceptions: failures raise a BankFusionException.
 */
public class BankFusionReflectionSupport {

    public static Method getMethod(Class<?> type, String name, Class<?>[] parameterTypes) {
        try {
            // Only public methods are found, inherited ones included, with exactly matching
            // parameter types.
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException exception) {
            throw new BankFusionException(0, "No method " + name + " in " + type.getName(), exception);
        }
    }

    /**
     * @return a new instance made by the constructor of those parameter types
     */
    public Object getConstructorNewInstance(Class<?> type, Class<?>[] parameterTypes, Object[] arguments) {
        try {
            // An exception thrown inside the constructor arrives wrapped in an
            // InvocationTargetException, which then becomes the cause of the BankFusionException.
            return type.getConstructor(parameterTypes).newInstance(arguments);
        } catch (ReflectiveOperationException exception) {
            throw new BankFusionException(0, "Cannot instantiate " + type.getName(), exception);
        }
    }

    public static Object invokeMethod(Method method, Object target, Object[] arguments) {
        try {
            // For a static method the target is ignored; an exception thrown by the invoked method
            // arrives wrapped in an InvocationTargetException.
            return method.invoke(target, arguments);
        } catch (ReflectiveOperationException exception) {
            throw new BankFusionException(0, "Failed to invoke " + method.getName(), exception);
        }
    }
}
