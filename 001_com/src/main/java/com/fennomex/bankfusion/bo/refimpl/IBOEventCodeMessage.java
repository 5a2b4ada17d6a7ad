package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object EventCodeMessage: the message of an event code.
 */
public interface IBOEventCodeMessage extends SimplePersistentObject {

    String getF_RUNTIMEMESSAGE();
}
