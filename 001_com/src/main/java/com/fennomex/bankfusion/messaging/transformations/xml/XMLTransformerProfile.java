/*
 * Empty subclass exposing the runtime XML transformer profile under this package.
 */
package com.fennomex.bankfusion.messaging.transformations.xml;

public class XMLTransformerProfile extends com.oblatro.bankfusion.subsystem.messaging.runtime.config.XMLTransformerProfile
{
}
