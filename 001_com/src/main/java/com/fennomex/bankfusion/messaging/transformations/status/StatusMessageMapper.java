/*
 * Empty subclass exposing the runtime StatusMessageMapper under this package name.
 */
package com.fennomex.bankfusion.messaging.transformations.status;

public class StatusMessageMapper extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.StatusMessageMapper
{

}
