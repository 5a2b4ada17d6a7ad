/*
 * Adds nothing to the inherited commander interface; it only gives it a local type name.
 */
package com.fennomex.bankfusion.commander;

public interface IBankFusionCommander extends com.oblatro.bankfusion.subsystem.messaging.webservice.IBankFusionCommander {
}
