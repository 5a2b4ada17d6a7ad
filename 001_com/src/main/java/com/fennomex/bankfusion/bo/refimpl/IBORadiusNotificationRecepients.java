package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object RadiusNotificationRecepients: whom to tell about the failures of RADIUS servers.
 */
public interface IBORadiusNotificationRecepients extends SimplePersistentObject {

    String getF_EmailAddress();
}
