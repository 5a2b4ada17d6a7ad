/*
 * Builds the request that creates a security group. The constructor keeps the name and parent ID,
 * and validateInput refuses a null or empty name with validation error 12000010. getCommandRequest
 * nests both values under INPUTDATA, and createCommanderResponse copies the reply's outcome into a
 * SecurityRelatedResponse.
 */
package com.fennomex.bankfusion.commander.requests.security;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommandRequester;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.commander.requests.CommanderRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates a security group (command 215), under a parent group if one is given (else the root group "1").
 */
public class CreateGroupRequest extends CommanderRequest implements ISecurityRelatedRequest {

    public static final String CVS_REVISION = "$Revision: 1.1 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final static transient Log logger = LogFactory.getLog(CreateGroupRequest.class.getName());

    private final String groupName;

    private final String parentGroupId;

    public CreateGroupRequest(String username, String password, String groupName, String parentGroupId,
            ICommandRequester commandRequester) {
        // The base constructor takes no password, so it is set straight after.
        super(username, commandRequester);
        setPassword(password);
        this.groupName = groupName;
        this.parentGroupId = parentGroupId;
    }

    public int getCommandId() {
        return 215;
    }

    protected void validateInput() throws BankFusionCommanderError {
        // The base checks run first; the name check only adds to them.
        super.validateInput();
        if (groupName == null || groupName.length() == 0) {
            throwBankFusionCommanderValidationError(12000010, logger);
        }
    }

    protected ICommandRequest getCommandRequest() {
        final ICommandRequest commandRequest = getInitialisedCommandRequest();
        // A new map on each call keeps separate command requests from sharing input.
        final Map<String, Object> input = new HashMap<String, Object>();
        input.put("BFGROUPNAME", groupName);
        // Put even when null, so the key is always present but may hold null.
        input.put("BFGROUPPARENTID", parentGroupId);
        commandRequest.getData().put("INPUTDATA", input);
        return commandRequest;
    }

    /**
     * @return the response: done with the new group's ID ("RESPONSEOK", "RESPONSE"), or the reason ("ERROR_MSG")
     */
    protected ICommanderResponse createCommanderResponse() {
        final Map data = (Map) getResponseData();
        final SecurityRelatedResponse response = new SecurityRelatedResponse();
        // Boolean.TRUE.equals makes a missing, null or non-Boolean RESPONSEOK read as false, so a
        // reply holding the text "true" counts as not done.
        response.setRequestOK(Boolean.TRUE.equals(data.get("RESPONSEOK")));
        // A missing key leaves the field null; a value that is not a String makes the cast throw a
        // ClassCastException.
        response.setId((String) data.get("RESPONSE"));
        response.setErrorMessage((String) data.get("ERROR_MSG"));
        return response;
    }
}
