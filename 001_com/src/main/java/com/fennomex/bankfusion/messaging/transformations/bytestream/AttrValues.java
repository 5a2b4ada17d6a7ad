/*
 * Empty-bodied subclass that exposes the runtime AttrValues under this package.
 */
package com.fennomex.bankfusion.messaging.transformations.bytestream;

import java.util.List;

public class AttrValues extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AttrValues {

    public AttrValues() {
        super();
    }

    /**
     * Hands all four arguments to the superclass constructor unchanged and in the same order.
     */
    public AttrValues(List msgMeta, List attrList, boolean procCreds,
            Object msgBuffer) {
       super(msgMeta, attrList, procCreds, msgBuffer);
    }

}
