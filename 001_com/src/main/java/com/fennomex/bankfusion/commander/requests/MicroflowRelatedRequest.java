package com.fennomex.bankfusion.commander.requests;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommandRequester;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUserToken;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class MicroflowRelatedRequest extends CommanderRequest {

    public static final String CVS_REVISION = "$Revision: 1.1.2.3 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final static transient Log logger = LogFactory.getLog(MicroflowRelatedRequest.class.getName());

    /**
     * Empty defaults keep the length checks in validateInput and CloseMicroflowRequest free of
     * null tests.
     */
    private String microflowName = "";
    private String runtimeMicroflowId = "";

    protected MicroflowRelatedRequest(String username, String microflowName,
            ICommandRequester commandRequester) {
        super(username, commandRequester);
        setMicroflowName(microflowName);
    }

    protected MicroflowRelatedRequest(IUserToken userToken, String microflowName,
            ICommandRequester commandRequester) {
        super(userToken, commandRequester);
        setMicroflowName(microflowName);
    }

    /**
     * Get the name of the microflow that forms part of the message.
     * 
     * @return microflowName
     */
    public String getMicroflowName() {
        return microflowName;
    }

    /**
     * Set the name of the microflow that forms part of the message.
     * 
     * @param microflowName
     */
    public void setMicroflowName(String microflowName) {
        this.microflowName = microflowName;
    }

    /**
     * Get the unique ID of the runtime microflow that forms part of the message.
     * 
     * @return runtimeMicroflowId
     */
    public String getRuntimeMicroflowId() {
        return runtimeMicroflowId;
    }

    /**
     * Set the unique ID of the runtime microflow that forms part of the message.
     * 
     * @param runtimeMicroflowId
     */
    public void setRuntimeMicroflowId(String runtimeMicroflowId) {
        this.runtimeMicroflowId = runtimeMicroflowId;
    }

    /**
     * @see CommanderRequest#validateInput()
     */
    protected void validateInput() throws BankFusionCommanderError {
        super.validateInput();

        // Runs after the parent's identity check, so a missing identity is reported before a
        // missing name.
        if (getMicroflowName().length() == 0) {
            throwBankFusionCommanderValidationError(12000007, logger);
        }
    }

    /**
     * The parent sets the user locator only when a user exists. Name and runtime id are set in
     * every case.
     */
    public void populateMessageHeader(IMessagingHeader header) {
        super.populateMessageHeader(header);
        header.setMfID(getMicroflowName());
        header.setRuntimeMFID(getRuntimeMicroflowId());
    }

    public void handleResponse(IMessagingHeader header, Object responseData) {
        super.handleResponse(header, responseData);
        
        // Overwrites the stored runtime id with the reply header's value, even when that value is
        // null or empty.
        setRuntimeMicroflowId(header.getRuntimeMFID());
    }
}
