package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import com.jxfs.control.ptr.IJxfsPrinterConst;
import com.jxfs.control.ptr.JxfsPassbookPrinter;
import com.jxfs.events.JxfsException;

/**
 * This is Jxfs Receipt printer device. 
 */
public class JXFSReceiptPrinterPrintImpl extends AbstractJXFSDevice {
	
	

	  /**
	   * This method performs the core operation based on the device operation ID.
	   */
	  @Override
	  public Object performDeviceOperation(Object payLoadObject) throws JxfsException {
	    Object operationResponse = null;
	    
	    // Operation IDs 1 to 5 run open, claim, print, eject and release. Any other ID closes the
	    // device.
	    switch(getDeviceOperation()){
	    	case 1 :
	    		operationResponse = getDeviceControl().open();
	    		break;
	    	case 2 :
	    		operationResponse = getDeviceControl().claim(100);
	    		break;
	    	case 3 :
	    		// In the print step the payload must be a JxfsReceiptPrinterPayLoad; any other
	    		// type throws ClassCastException.
	    		JxfsReceiptPrinterPayLoad jxfsDevicePayLoad = (JxfsReceiptPrinterPayLoad) payLoadObject;
	    		
	    		// The device control must implement JxfsPassbookPrinter; otherwise both the print
	    		// and eject steps fail with ClassCastException.
	    		operationResponse = ((JxfsPassbookPrinter)getDeviceControl())
	    		.printForm(jxfsDevicePayLoad.getTemplateId(),
	    				jxfsDevicePayLoad.getMediaId(), 
	    				jxfsDevicePayLoad.getTemplateData());
	    		
	    		break; 
	    	case 4 :
	    		operationResponse = ((JxfsPassbookPrinter)getDeviceControl()).
	    			ejectMedia(16);
	    		
	    		break;
	    	case 5 :
	    		operationResponse = getDeviceControl().release(10000);
	    		break;   
	    	default:
	    		operationResponse = getDeviceControl().close(); 
	    		break;
	    		
	    }
	    
		return operationResponse;
	  } /* End of method performDeviceOperation() */

	  

	  /**
	   * Specifies the constant class used by the device.
	   */
	  @Override
	  public Class deviceConstantClass() {
	    return IJxfsPrinterConst.class;
	  } /* End of method deviceConstantClass() */

	  /**
	   * Specifies the core device operation.
	   */
	  @Override
	  public int deviceCoreOperationID() {
	    // This must stay equal to the print case in performDeviceOperation.
	    return 3;
	  } /* End of method deviceCoreOperationID() */

	  /**
	   * This method will set the BF event code.
	   */
	@Override
	public int setBFEventCode(int jxfsEventCode){		
	  int bfEventCode = 0;
	  // Only 0 counts as success; every non-zero JXFS code maps to the error code.
	  if(jxfsEventCode == 0){
		  bfEventCode = 12300015;
	  }
	  //if error occured setting bf event code as 12300014
	  else{
		  bfEventCode = 12300014;
	  }
	  
	  return bfEventCode;
	}	

} /* End of class JXFSReceiptPrinterPrintImpl */
