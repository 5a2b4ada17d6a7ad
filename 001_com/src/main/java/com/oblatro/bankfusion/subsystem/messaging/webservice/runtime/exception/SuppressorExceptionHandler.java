package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;
import com.fennomex.bankfusion.commander.exceptions.handlers.SimpleExceptionHandler;
import com.fennomex.bankfusion.commander.requests.ICommanderRequest;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every exception passed to handle is swallowed. Only its toString text is logged, at info level,
 * so no stack trace is kept.
 */
public class SuppressorExceptionHandler extends SimpleExceptionHandler {
    
    /**
     * The CVS revision of this file
     */
    public static final String CVS_REVISION = "$Revision: 1.1 $"; //$NON-NLS-1$

    static {
        Tracer.register(CVS_REVISION);
    }

    /**
     * The logger for this class.
     */
    private final static transient Log logger = LogFactory
            .getLog(SuppressorExceptionHandler.class.getName());
    
    public SuppressorExceptionHandler(ICommanderRequest commanderRequest) {
        
        super(commanderRequest);
    }


    @Override
    public ICommanderResponse handle(Exception e) {
        
        /*
         * Suppress the exception: it is only logged and no response is returned.
         */
        
        logger.info("The following exception has been suppressed: " + e);

        // Callers of this handler must accept a null response.
        return null;
    }

}
