package com.fennomex.bankfusion.commander.requests.microflow;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommandRequester;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.commander.requests.ExecuteMicroflowRequest;
import com.fennomex.bankfusion.commander.requests.IExecuteMicroflowRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Unparks a parked microflow run (command 78) at a step ("349": the step to show, as the client names it; the
 * command takes "savedstep" as a save without a screen to show). The response holds the tags of the step the run
 * shows; {@link #getExecuteMicroflowRequest()} carries the run on.
 */
public class UnparkMicroflowRequest extends ExecuteMicroflowRequest implements IUnparkMicroflowRequest {

    public static final String CVS_REVISION = "$Revision: 1.1 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final static transient Log logger = LogFactory.getLog(UnparkMicroflowRequest.class.getName());

    private String stepWhenUnparking = null;

    public UnparkMicroflowRequest(String username, String password, String microflowName, String runtimeMicroflowId,
            ICommandRequester commandRequester) {
        super(username, password, microflowName, commandRequester);
        setRuntimeMicroflowId(runtimeMicroflowId);
    }

    public void setStepWhenUnparking(String step) {
        this.stepWhenUnparking = step;
    }

    /**
     * @return a request that runs the unparked run on from its step, with this request's user
     */
    public IExecuteMicroflowRequest getExecuteMicroflowRequest() {
        final ExecuteMicroflowRequest request = new ExecuteMicroflowRequest(getUsername(), getPassword(),
                getMicroflowName(), getCommandRequester());
        request.setRuntimeMicroflowId(getRuntimeMicroflowId());
        request.setUserToken(getUserToken());
        request.setFromClient(isFromClient());
        return request;
    }

    public int getCommandId() {
        return 78;
    }

    protected void validateInput() throws BankFusionCommanderError {
        super.validateInput();
        if (getRuntimeMicroflowId().length() == 0) {
            throwBankFusionCommanderValidationError(12000008, logger);
        }
    }

    protected ICommandRequest getCommandRequest() {
        final ICommandRequest commandRequest = getInitialisedCommandRequest();
        commandRequest.getData().put("349", stepWhenUnparking);
        return commandRequest;
    }
}
