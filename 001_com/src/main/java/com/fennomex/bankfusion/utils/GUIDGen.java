package com.fennomex.bankfusion.utils;

/**
 * The older name of {@link com.oblatro.bankfusion.common.GUIDGen}, with prefixed identifiers.
 */
public class GUIDGen extends com.oblatro.bankfusion.common.GUIDGen {

    protected GUIDGen() {
    }

    /**
     * @return a new identifier starting with the prefix
     */
    public static String getNewGUID(String prefix) {
        return prefix + getNewGUID();
    }
}
