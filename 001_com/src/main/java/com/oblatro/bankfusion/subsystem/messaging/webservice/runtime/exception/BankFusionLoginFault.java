/*
 * Checked exception that carries only a message text.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception;

public class BankFusionLoginFault extends Exception {
  public BankFusionLoginFault(String message) {
      super(message);
  }
}
