/*
 * Empty subclass exposing the runtime XML message transformer under this package.
 */
package com.fennomex.bankfusion.messaging.transformations.xml;

public class XMLMessageTransformer extends com.oblatro.bankfusion.subsystem.messaging.runtime.config.XMLMessageTransformer
{
}
