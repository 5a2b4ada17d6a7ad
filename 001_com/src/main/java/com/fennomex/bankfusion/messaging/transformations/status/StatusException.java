/*
 * Empty subclass exposing the runtime StatusException under this package name.
 */
package com.fennomex.bankfusion.messaging.transformations.status;

public class StatusException extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.StatusException
{

}
