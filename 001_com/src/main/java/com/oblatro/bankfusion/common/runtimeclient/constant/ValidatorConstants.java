package com.oblatro.bankfusion.common.runtimeclient.constant;

/**
 * Constants of the validators that clients run.
 */
public class ValidatorConstants {

    /**
     * The kind of a validator parameter's value (or description) that names an attribute whose value is taken; a
     * parameter given as a constant is marked Boolean.TRUE.
     */
    public static final Boolean TYPE_ATTRIBUTE = Boolean.FALSE;

    protected ValidatorConstants() {
    }
}
