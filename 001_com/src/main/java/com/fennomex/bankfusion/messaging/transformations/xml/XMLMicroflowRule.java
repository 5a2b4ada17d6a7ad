/*
 * Empty subclass exposing the runtime XMLMicroflowRule under this package name.
 */
package com.fennomex.bankfusion.messaging.transformations.xml;

public class XMLMicroflowRule extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.XMLMicroflowRule
{
}
