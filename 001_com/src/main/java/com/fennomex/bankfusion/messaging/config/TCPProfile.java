package com.fennomex.bankfusion.messaging.config;

/**
 * The definition of a TCP transport
 * 
 * 
 */
public class TCPProfile extends com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.config.TCPProfile {

	/**
	 * Fixed so that serialized profiles stay compatible while the class changes; altering it
	 * breaks reading the older form.
	 */
	private static final long serialVersionUID = -4844005060252431301L;
}
