package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception;

import com.oblatro.bankfusion.subsystem.task.runtime.exception.AbstractDialogException;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderException;
import com.fennomex.bankfusion.commander.requests.IExecuteMicroflowRequest;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the request that raised an AbstractDialogException, so a caller can execute it again.
 */
public class BankFusionCommanderWarning extends BankFusionCommanderException {
  
  public static final String CVS_REVISION = "$Revision: 1.1.2.2 $";
  
  static
  {
    Tracer.register(CVS_REVISION);
  }
  
   private final static transient Log logger = LogFactory.getLog(BankFusionCommanderWarning.class.getName());
   
   private IExecuteMicroflowRequest executeMicroflowRequest = null;
      
   
  
  public BankFusionCommanderWarning(AbstractDialogException e, IExecuteMicroflowRequest executeMicroflowRequest) {
    super(e);
    this.setMicroflowRequest(executeMicroflowRequest);
  }

  private  IExecuteMicroflowRequest getMicroflowRequest() {
      return executeMicroflowRequest;
  }

  private void setMicroflowRequest(IExecuteMicroflowRequest executeMicroflowRequest) {
      this.executeMicroflowRequest = executeMicroflowRequest;
  }
  
  /**
   * @return the actual MicroflowRequest, which caused the generation of 
   * the exception, wrapped in this object. This original request can be 
   * reexecuted in order to try and resume from the point where it was 
   * left. Its suppressingPreviousWarnings property is set to true before 
   * it is returned.  
   */
  public IExecuteMicroflowRequest getReExecutableMicroflowRequest() {
      // Suppress previous warnings so that re-execution does not raise them again
      getMicroflowRequest().setSuppressingPreviousWarnings(true);
      
      
      // This is the stored object itself, not a copy, so the suppress flag stays set on it for
      // every later use.
      return getMicroflowRequest();
  }

}
