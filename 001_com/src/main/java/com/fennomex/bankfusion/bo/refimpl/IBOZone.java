package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object Zone: a zone.
 */
public interface IBOZone extends SimplePersistentObject {

    String getF_SYSTEMPREFIX();
}
