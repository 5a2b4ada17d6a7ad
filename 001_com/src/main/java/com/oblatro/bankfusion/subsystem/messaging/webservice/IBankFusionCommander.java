package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderWarning;
import com.fennomex.bankfusion.commander.requests.IExecuteMicroflowRequest;
import com.fennomex.bankfusion.commander.requests.IExecuteMicroflowResponse;
import com.fennomex.bankfusion.commander.requests.microflow.IUnparkMicroflowRequest;
import com.fennomex.bankfusion.commander.requests.security.ISecurityRelatedRequest;
import com.fennomex.bankfusion.commander.requests.security.ISecurityRelatedResponse;

/**
 * Commander entry point covering login, logout, running and unparking microflows, security
 * requests and generic artefact retrieval.
 */
public interface IBankFusionCommander {

    /**
     * A failed login is reported by throwing BankFusionCommanderError; logout declares no checked
     * exception.
     */
    public ILoginResponse login(ILoginRequest request) throws BankFusionCommanderError;
    public void logout(ILogoutRequest request);
    public void addLoggedInUser(IUserToken token);
    
       /**
     * Execute the {@link IExecuteMicroflowRequest} and return the {@link IExecuteMicroflowResponse} instance.
     * @param request The {@link IExecuteMicroflowRequest} instance.
     * @return The {@link IExecuteMicroflowResponse} instance.
     * @throws BankFusionCommanderError
     * @throws BankFusionCommanderWarning 
     */
    public IExecuteMicroflowResponse executeMicroflow(IExecuteMicroflowRequest request) throws BankFusionCommanderError, BankFusionCommanderWarning;
    
    /**
     * @param request an IUnparkMicroflowRequest
     * @return an IExecuteMicroflowResponse
     * @throws BankFusionCommanderError
     * @throws BankFusionCommanderWarning
     */
    public IExecuteMicroflowResponse unparkMicroflow(IUnparkMicroflowRequest request) throws BankFusionCommanderError, BankFusionCommanderWarning;

    /**
     * Execute all security related request.
     * @param request
     * @return
     */
	public ISecurityRelatedResponse executeSecurityRelatedRequest(ISecurityRelatedRequest request);

    /**
     * Takes the commander package's ICommanderRequest, not the one declared in this package, yet
     * returns this package's ICommanderResponse.
     */
    public ICommanderResponse executeRetriveGerericArtefactCmd(com.fennomex.bankfusion.commander.requests.ICommanderRequest request);
    
   	
}
