package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.eventcode.WebServicesEventCodes;
import com.fennomex.bankfusion.utils.IEventCodes;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * Factory class of the BFWebServices.
 */
public final class WebServicesFactory implements IWebServicesFactory {
	
	// CVS Revision
    public static final String cvsRevision = "$Revision: 1.2 $";
    
    static {
        // Registers the revision string with Tracer once, when the class loads.
        Tracer.register(cvsRevision);
    }
    
    /**
     * Default Constructor
     */
	public WebServicesFactory() {
		// Does nothing
	}

	/**
	 * Returns an instance to the Events Code class
	 * ( i.e. IEventCodes ) for the BFWebServices.
	 * 
	 * @return IEventCodes
	 */
	public IEventCodes getEventCodes() {
		// Event codes come from WebServicesEventCodes.getInstance(); this factory keeps no state
		// of its own.
		return WebServicesEventCodes.getInstance();
	}


}
