/*
 * Resolves an event code's name to its number by reflection on the runtime subclass's public
 * fields; a name matching no public static int field raises a BankFusionException.
 */
package com.fennomex.bankfusion.utils;

import com.fennomex.bankfusion.core.BankFusionException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Event codes declared as public static int fields of the subclass, found by their names.
 */
public abstract class AbstractEventCodes implements IEventCodes {

    @Override
    public int getEventNumber(String name) {
        try {
            final Field field = getClass().getField(name);
            // getField also finds inherited public fields, but an instance field or one of another
            // type, such as long, falls through to the exception below.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                return field.getInt(null);
            }
        } catch (NoSuchFieldException | IllegalAccessException exception) {
            throw new BankFusionException(0, "Unknown event code " + name + " in " + getClass().getName(), exception);
        }
        throw new BankFusionException(0, "Unknown event code " + name + " in " + getClass().getName());
    }
}
