/*
 * Returns a fresh random UUID as its 36-character hyphenated string.
 */
package com.oblatro.bankfusion.common;

import java.util.UUID;

/**
 * Generates globally unique identifiers.
 */
public class GUIDGen {

    protected GUIDGen() {
    }

    public static String getNewGUID() {
        return UUID.randomUUID().toString();
    }
}
