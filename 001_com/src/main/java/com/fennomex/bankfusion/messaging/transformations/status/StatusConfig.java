/*
 * Empty subclass exposing the runtime StatusConfig under this package name.
 */
package com.fennomex.bankfusion.messaging.transformations.status;

public class StatusConfig extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.StatusConfig
{

}
