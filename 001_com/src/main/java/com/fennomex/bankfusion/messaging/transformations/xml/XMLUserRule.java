/*
 * Empty subclass exposing the runtime XMLUserRule under this package name.
 */
package com.fennomex.bankfusion.messaging.transformations.xml;

public class XMLUserRule extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.XMLUserRule
{
}
