/*
 * Empty subclass exposing the runtime StatusAttribute under this package name.
 */
package com.fennomex.bankfusion.messaging.transformations.status;

public class StatusAttribute extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.StatusAttribute
{

}
