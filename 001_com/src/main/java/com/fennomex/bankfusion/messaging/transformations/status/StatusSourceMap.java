/*
 * Empty subclass exposing the runtime StatusSourceMap under this package name.
 */
package com.fennomex.bankfusion.messaging.transformations.status;

public class StatusSourceMap extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.StatusSourceMap
{

}
