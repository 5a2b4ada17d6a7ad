/*
 * Empty subclass exposing the runtime XML metadata builder under this package.
 */
package com.fennomex.bankfusion.messaging.transformations.xml;

public class XMLMetaDataBuilder extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.XMLMetaDataBuilder
{
}
