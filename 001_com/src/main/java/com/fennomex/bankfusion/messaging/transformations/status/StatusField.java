/*
 * Empty subclass exposing the runtime StatusField under this package name.
 */
package com.fennomex.bankfusion.messaging.transformations.status;

public class StatusField extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.StatusField
{

}
