/*
 * Empty subclass exposing the runtime byte-stream transformer profile under this package.
 */
package com.fennomex.bankfusion.messaging.transformations.bytestream;

public class BSTransformerProfile extends com.oblatro.bankfusion.subsystem.messaging.runtime.config.BSTransformerProfile
{

}
