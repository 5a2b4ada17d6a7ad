/*
 * Runs commands in the same process through CommandExecuter. executeCommand hands a request over
 * and returns the outgoing message. encryptAndExecuteCommand encrypts a user name and password
 * with the EncryptionService, and execute decrypts them back into a command 20 request. A response
 * whose data is an exception is thrown to the caller instead of returned.
 */
package com.oblatro.bankfusion.command.impl;

import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.command.IExecuteLocalCommand;
import com.oblatro.bankfusion.encryption.client.data.EncryptedData;
import com.oblatro.bankfusion.subsystem.security.mbean.impl.EncryptionService;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import java.util.HashMap;
import java.util.List;

public class ExecuteLocalCommand implements IExecuteLocalCommand {

    @Override
    public Object executeCommand(ICommandRequest message) {

        // On failure the returned object is the exception that CommandExecuter sent out, not a
        // command result.
        return CommandExecuter.executeCommand(message).getOutgoingMessage();
    }

    public Object encryptAndExecuteCommand(String userName, String password, boolean persist) {
        return this.execute(this.getEncryptionService().encryptUserData(userName, password), persist);
    }

    private ICommandResponse execute(EncryptedData encryptedUserData, boolean persist) {
        ICommandRequest loginRequest = new CommandHelper(20);
        HashMap<String, Object> loginParameters = loginRequest.getData();
        // The first two decrypted values go under keys 048 and 049; the remaining keys get fixed
        // values apart from 469, which carries the persist flag.
        List<String> userData = this.getEncryptionService().decryptUserData(encryptedUserData);

        loginParameters.put("048", userData.get(0));
        loginParameters.put("049", userData.get(1));
        loginParameters.put("469", Boolean.valueOf(persist));
        loginParameters.put("159", Boolean.TRUE);
        loginParameters.put("055", Integer.valueOf(-1));

        ICommandResponse cresponse = this.executelocal(loginRequest);
        Object responseData = cresponse.getData();
        // An exception carried in the response data is rethrown, so callers of
        // encryptAndExecuteCommand never receive a failed response as a return value.
        if (responseData instanceof BankFusionException) {
            throw (BankFusionException) responseData;
        }
        return cresponse;
    }

    private ICommandResponse executelocal(ICommandRequest loginRequest) {
        Object obj = CommandExecuter.executeCommand(loginRequest).getOutgoingMessage();
        // The cast assumes the outgoing message is an ICommandResponse.
        ICommandResponse response = (ICommandResponse) obj;
        return response;
    }

    private EncryptionService getEncryptionService() {
        // The service is looked up by name on every call rather than cached.
        return (EncryptionService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName("EncryptionService");
    }

}
