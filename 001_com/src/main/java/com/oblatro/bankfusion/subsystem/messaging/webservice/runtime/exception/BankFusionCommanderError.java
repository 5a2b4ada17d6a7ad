/*
 * Commander exception that wraps any Exception as its cause through the parent constructor. It
 * registers its revision string with the tracer once, when the class loads.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception;

import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderException;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BankFusionCommanderError extends BankFusionCommanderException {
  
  public static final String CVS_REVISION = "$Revision: 1.1.2.2 $";
  
  static
  {
    Tracer.register(CVS_REVISION);
  }
  
   private final static transient Log logger = LogFactory.getLog(BankFusionCommanderError.class.getName());
  
  public BankFusionCommanderError(Exception e) {
    super(e);
  }

}
