package com.fennomex.bankfusion.boundary.outward;

import com.oblatro.bankfusion.common.util.BankFusionIOSupport;

/**
 * Copies objects as remote calls pass them: by serialization.
 */
public class BankFusionRMISupport {

    protected BankFusionRMISupport() {
    }

    /**
     * @return a deep copy of the serializable object
     */
    public static Object marshallObject(Object object) {
        return BankFusionIOSupport.convertFromBytes(BankFusionIOSupport.convertToBytes(object));
    }
}
