/*
 * Empty subclass exposing the runtime byte-stream metadata builder under this package.
 */
package com.fennomex.bankfusion.messaging.transformations.bytestream;

public class BSMetaDataBuilder extends com.oblatro.bankfusion.subsystem.messaging.runtime.impl.BSMetaDataBuilder
{

}
