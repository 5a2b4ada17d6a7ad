package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object WebServiceMicroflows: a microflow offered as an operation of a web service.
 */
public interface IBOWebServiceMicroflows extends SimplePersistentObject {

    String getF_MicroflowID();
}
