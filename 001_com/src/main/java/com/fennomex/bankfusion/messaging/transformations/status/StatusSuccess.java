/*
 * Empty subclass exposing the runtime StatusSuccess under this package name.
 */
package com.fennomex.bankfusion.messaging.transformations.status;

public class StatusSuccess extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.StatusSuccess
{

}
