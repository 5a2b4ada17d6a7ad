/*
 * Request that closes a running microflow, copying the user, microflow name, runtime id, client
 * flag and token from the execute request it follows. Its validation adds a non-empty runtime id
 * check to the inherited checks, and a successful run returns an empty CommanderResponse.
 */
package com.fennomex.bankfusion.commander.requests;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CloseMicroflowRequest extends MicroflowRelatedRequest implements ICloseMicroflowRequest {
    
	public static final String CVS_REVISION = "$Revision: 1.1.2.3 $";

	static {
		Tracer.register(CVS_REVISION);
	}

    private final static transient Log logger = LogFactory.getLog(CloseMicroflowRequest.class
            .getName());

	private long executionTime = System.currentTimeMillis();
    
    public CloseMicroflowRequest(IExecuteMicroflowRequest request) {
        super(request.getUsername(), request.getMicroflowName(), request.getCommandRequester());
        setRuntimeMicroflowId(request.getRuntimeMicroflowId());
        // Execution time is now plus the request's timeout, so a 30000 ms timeout at time T gives
        // T+30000, instead of the base class's current-time value.
        setExecutionTime(System.currentTimeMillis() + request.getTimesOutIn());
		setFromClient(request.isFromClient());
		setUserToken(request.getUserToken());
	}

    protected void validateInput() throws BankFusionCommanderError {
        super.validateInput();

        if (getRuntimeMicroflowId().length() == 0) {
            throwBankFusionCommanderValidationError(12000008, logger);
        }
    }

    protected ICommanderResponse createCommanderResponse() {
        return new CommanderResponse();
    }

    protected void handleBankFusionException() {
    	// do nothing
    }

    public int getCommandId() {
        // Id 18 is passed to CommandHelper when no explicit command request has been set.
        return 18;
    }

    public long getExecutionTime() {
        return executionTime;
    }

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}
}
