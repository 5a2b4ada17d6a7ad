/*
 * Exposes the runtime byte-stream message transformer under this package name.
 */
package com.fennomex.bankfusion.messaging.transformations.bytestream;

public class BSMessageTransformer extends com.oblatro.bankfusion.subsystem.messaging.runtime.config.BSMessageTransformer
{

	/**
	 * A fixed serial version keeps this subclass's serialized form stable across recompiles.
	 */
	private static final long serialVersionUID = -8403532123744042930L;

}
